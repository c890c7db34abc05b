/*
 * Callback receiving a UnitExitEvent when a unit exits.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface UnitExitListener extends EventListener {
	public void unitExit(UnitExitEvent e);
}
