/*
 * Callback invoked with a UnitDeathEvent when a unit is destroyed.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface UnitDeathListener extends EventListener {

	public void unitDied(UnitDeathEvent e);
}
