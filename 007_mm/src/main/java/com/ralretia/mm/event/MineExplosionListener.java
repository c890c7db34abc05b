/*
 * Callback invoked with a MineExplosionEvent when a mine explodes under a unit.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface MineExplosionListener extends EventListener {
	public void mineExplosed(MineExplosionEvent e);
}
