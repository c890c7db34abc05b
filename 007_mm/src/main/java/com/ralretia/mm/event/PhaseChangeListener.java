/*
 * Callback receiving a PhaseChangeEvent when the round phase changes.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface PhaseChangeListener extends EventListener {
	public void phaseChanged(PhaseChangeEvent e);
}
