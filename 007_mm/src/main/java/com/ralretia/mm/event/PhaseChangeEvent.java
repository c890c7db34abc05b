/*
 * Announces the round phase just entered, carried as a RoundPhase alongside the rules engine.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.core.CoreRules;

public class PhaseChangeEvent extends MMEvent {

	private final RoundPhase fPhase;

	public PhaseChangeEvent(CoreRules rules, RoundPhase phase) {
		super(rules);
		fPhase = phase;
	}

	public RoundPhase getPhase() { return fPhase; }

}
