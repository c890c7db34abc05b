/*
 * Callback invoked with a StartTurnEvent when a turn begins.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface StartTurnListener extends EventListener {

	public void turnStarted(StartTurnEvent e);
	
}
