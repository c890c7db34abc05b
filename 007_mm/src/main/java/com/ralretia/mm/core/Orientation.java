/*
 * Maps rotation angles to and from the protobuf orientation enum and turns hex directions by them.
 * Each constant stores its angle as a count of 30-degree steps, and rotate and counterRotate
 * handle only multiples of 60 degrees.
 */
package com.ralretia.mm.core;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.coord.HexDirection;

public enum Orientation {
  _0(0),
  _30(30),
  _60(60),
  _90(90),
  _120(120),
  _150(150),
  _180(180),
  _240(240),
  _300(300);
  
  private final int nbrRot30;

  Orientation(int degree) {
    // Example: _240 stores 8, and getAngle returns 8 * 30 = 240.
    this.nbrRot30 = degree / 30;
  }
  
  public PBMMSed.Orientation toPBOrientation() {
    PBMMSed.Orientation result = PBMMSed.Orientation.NONE;

    switch(this) {
      case _0 : result = PBMMSed.Orientation.ROT0; break;
      case _30 : result = PBMMSed.Orientation.ROT30; break;
      case _60 : result = PBMMSed.Orientation.ROT60; break;
      case _90 : result = PBMMSed.Orientation.ROT90; break;
      case _120 : result = PBMMSed.Orientation.ROT120; break;
      case _150 : result = PBMMSed.Orientation.ROT150; break;
      case _180 : result = PBMMSed.Orientation.ROT180; break;
      case _240 : result = PBMMSed.Orientation.ROT240; break;
      case _300 : result = PBMMSed.Orientation.ROT300; break;

    }
    return result;
  }
  
  public static Orientation fromPBOrientation(PBMMSed.Orientation pbOrientation) {
    Orientation result = null;
    
    // pbOrientation must not be null, because switching on a null enum throws
    // NullPointerException; NONE or any unlisted value gives null.
    switch(pbOrientation) {
      case ROT0 : result = _0; break;
      case ROT30 : result = _30; break;
      case ROT60 : result = _60; break;
      case ROT90 : result = _90; break;
      case ROT120 : result = _120; break;
      case ROT150 : result = _150; break;
      case ROT180 : result = _180; break;
      case ROT240 : result = _240; break;
      case ROT300 : result = _300; break;
    }
    return result;
  }
   
  public int getAngle() {
    return nbrRot30 * 30;
  }

  /**
   * Rotate the direction according to this orientation.
   */
  public HexDirection rotate(HexDirection orientation) {
    // Odd step counts (30, 90, 150 degrees) are no whole number of 60-degree turns, so null is
    // returned.
    if (nbrRot30 % 2 == 1) {
      return null;

    } else {
      // Example: _180 has 6 steps, so the direction turns counterclockwise 3 times.
      int nbrRot60 = nbrRot30 / 2;
      HexDirection result = orientation;
      for(int ii=0; ii < nbrRot60; ii++) {
        result = result.counterClockwise();
      }
      return result;
    }
  }

  /**
   * Counter-Rotate the direction according to this orientation.
   */
  public HexDirection counterRotate(HexDirection orientation) {
    // Same null rule as rotate, but it turns clockwise by the same number of 60-degree steps, the
    // opposite sense to rotate.
    if (nbrRot30 % 2 == 1) {
      return null;

    } else {
      int nbrRot60 = nbrRot30 / 2;
      HexDirection result = orientation;
      for(int ii=0; ii < nbrRot60; ii++) {
        result = result.clockwise();
      }
      return result;
    }
  }
}
