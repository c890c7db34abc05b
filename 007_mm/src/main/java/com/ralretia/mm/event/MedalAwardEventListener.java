/*
 * Callback pair notified when a medal is awarded to a side or taken back from it.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface MedalAwardEventListener extends EventListener {
	public void medalAwarded(MedalEvent e);
	public void medalUnawarded(MedalEvent e);
}
