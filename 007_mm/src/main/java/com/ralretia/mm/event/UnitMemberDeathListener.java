/*
 * Callback invoked with a UnitMemberDeathEvent when a unit loses members.
 */
package com.ralretia.mm.event;

import java.util.EventListener;

public interface UnitMemberDeathListener extends EventListener {
	public void unitMemberDied(UnitMemberDeathEvent e);
}
