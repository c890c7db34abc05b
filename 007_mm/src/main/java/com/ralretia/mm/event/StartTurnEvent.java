/*
 * Marks the start of a turn and carries no data beyond the rules engine.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.core.CoreRules;

public class StartTurnEvent extends MMEvent {

	public StartTurnEvent(CoreRules re) {
		super(re);
	}

}
