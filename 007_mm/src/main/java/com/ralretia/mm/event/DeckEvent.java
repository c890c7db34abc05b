/*
 * Immutable event built from the rules object, carrying two independent flags, exhausted and
 * reshuffled, which listeners read back through the getters.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.core.CoreRules;

public class DeckEvent extends MMEvent {
  private final boolean fExhausted;
  private final boolean fReshuffled;
  
  /**
   * Instantiate a new object.
   */
  public DeckEvent(CoreRules rules, boolean exhausted, boolean reshuffled) {
    super(rules);
    fExhausted = exhausted;
    fReshuffled = reshuffled;
  }

  /**
   * @return the exhausted
   */
  public boolean isExhausted() {
    return fExhausted;
  }

  /**
   * @return the reshuffled
   */
  public boolean isReshuffled() {
    return fReshuffled;
  }
  
}
