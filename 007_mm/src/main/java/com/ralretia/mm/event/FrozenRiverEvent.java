/*
 * Immutable event built from the rules object and carrying one board position, delivered to
 * FrozenRiverListener.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

public class FrozenRiverEvent extends MMEvent {
  private final BoardCoord pos;
  
  public FrozenRiverEvent(CoreRules rules, BoardCoord pos) {
    super(rules);
    this.pos = pos;
  }

  /**
   * @return the pos
   */
  public BoardCoord getPos() {
    return pos;
  }
}
