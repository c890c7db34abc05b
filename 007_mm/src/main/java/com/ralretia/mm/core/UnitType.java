/*
 * Basic unit categories; matchDie is true only for infantry on an INFANTERY face and armor on an
 * ARMOR face, never for artillery or other.
 */
package com.ralretia.mm.core;

public enum UnitType implements UnitTypeInterface {
  INFANTRY, ARMOR, ARTILLERY, OTHER;

  public boolean matchDie(DiceFace face) {
    boolean result = false;
    switch(this) {
    case INFANTRY : result = (face == DiceFace.INFANTERY); break;
    case ARMOR : result = (face == DiceFace.ARMOR); break;
    default : break;
    }
    return result;
  }

  public UnitType unitType() {
    return this;
  }

}
