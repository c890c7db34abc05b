/*
 * Callback receiving a RecoveryEvent when recovery is offered at a position.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface RecoveryListener extends EventListener {
	public void recover(RecoveryEvent e);
}
