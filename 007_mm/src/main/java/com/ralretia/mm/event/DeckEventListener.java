/*
 * Listener receiving a DeckEvent through deckChanged.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface DeckEventListener extends EventListener {
  
  void deckChanged(DeckEvent event);
  
}
