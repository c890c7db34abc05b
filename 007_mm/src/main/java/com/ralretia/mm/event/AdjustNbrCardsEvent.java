/*
 * Immutable event, built from the rules object, telling listeners that a side's number of cards
 * changes by deltaCards.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.Side;
import com.ralretia.mm.core.CoreRules;

public class AdjustNbrCardsEvent extends MMEvent {
  private final Side side;
  private final int deltaCards;

  /**
   * Instantiate a new object.
   */
  public AdjustNbrCardsEvent(CoreRules re, Side side, int deltaCards) {
    super(re);
    this.side = side;
    this.deltaCards = deltaCards;
  }

  public Side side() {
    return side;
  }

  public int deltaCards() {
    return deltaCards;
  }
}
