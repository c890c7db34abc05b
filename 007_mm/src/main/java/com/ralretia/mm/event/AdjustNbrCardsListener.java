/*
 * Listener called with an AdjustNbrCardsEvent through nbrCardsAdjusted.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface AdjustNbrCardsListener extends EventListener {
  
  void nbrCardsAdjusted(AdjustNbrCardsEvent e);
  
}
