/*
 * Immutable value holding a count of casualties and a count of retreats, both fixed at
 * construction and read back through the getters.
 */
package com.ralretia.mm.core;

public class HitsImpl implements Hits {
    
  private final int fNbrCasualty;
  private final int fNbrRetreat;
  
  /**
   * Instantiate a new object.
   */
  public HitsImpl(int nbrCasualty, int nbrRetreat) {
    super();
    fNbrCasualty = nbrCasualty;
    fNbrRetreat = nbrRetreat;
  }

  /**
   * @return the nbrCasualty
   */
  public int getNbrCasualty() {
    return fNbrCasualty;
  }

  /**
   * @return the nbrRetreat
   */
  public int getNbrRetreat() {
    return fNbrRetreat;
  }
  
  public boolean equals(Object obj) {
    // Any Hits implementation can be equal here, compared through its getters; null fails the
    // instanceof test and yields false.
    if (obj instanceof Hits == false) {
      return false;
    } else {
      Hits that = (Hits) obj;
      if (this.fNbrCasualty != that.getNbrCasualty()) {
        return false;
      } else if (this.fNbrRetreat != that.getNbrRetreat()) {
        return false;
      } else {
        return true;
      }
    }
  }
  
  public String toString() {
    // Example: 2 casualties and 1 retreat print as Hits[casualties=2, retreats=1].
    return "Hits[casualties="+fNbrCasualty+", retreats="+fNbrRetreat+"]";
  }
}
