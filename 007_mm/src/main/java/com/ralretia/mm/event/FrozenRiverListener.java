/*
 * Listener receiving a FrozenRiverEvent through riskingFrozenRiver.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface FrozenRiverListener extends EventListener {

  void riskingFrozenRiver(FrozenRiverEvent event);
  
}
