/*
 * Callback pair for units entering or leaving a hex group, each receiving a GroupEvent.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface GroupEventListener extends EventListener {
	public void groupEntered(GroupEvent e);

	public void groupExited(GroupEvent e);
}
