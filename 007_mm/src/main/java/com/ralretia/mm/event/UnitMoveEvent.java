/*
 * Describes a unit moving from one board coordinate to another, with a flag marking moves made
 * during a retreat.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

public class UnitMoveEvent extends MMEvent {

	private final BoardCoord	fFrom;
	private final BoardCoord	fPos;
	private final boolean duringRetreat;

	public UnitMoveEvent(CoreRules rules, BoardCoord from, BoardCoord pos, boolean retreat) {
		super(rules);
		fFrom = from;
		fPos = pos;
		duringRetreat = retreat;
	}
	
	/**
	 * Shorthand for ordinary moves; it delegates with retreat set to false, so isDuringRetreat
	 * reports false.
	 */
	public UnitMoveEvent(CoreRules rules, BoardCoord from, BoardCoord pos) {
		this(rules, from, pos, false);
	}

	public BoardCoord getPos() {
		return fPos;
	}

	public BoardCoord getFrom() {
		return fFrom;
	}

	public boolean isDuringRetreat(){ return duringRetreat; }
}
