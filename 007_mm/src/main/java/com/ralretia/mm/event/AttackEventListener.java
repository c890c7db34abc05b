/*
 * Listener receiving AttackEvent objects through attackLaunched.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface AttackEventListener extends EventListener {
  
  void attackLaunched(AttackEvent event);
  
}
