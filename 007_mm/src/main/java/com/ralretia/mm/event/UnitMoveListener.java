/*
 * Callback invoked with a UnitMoveEvent when a unit moves.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface UnitMoveListener extends EventListener {
	public void unitMoved(UnitMoveEvent e);
}
