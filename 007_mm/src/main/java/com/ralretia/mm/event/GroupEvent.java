/*
 * Carries a unit entering or leaving a hex group, with How recording whether this came from a
 * move, a retreat, taking ground or an exit.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.HexGroup;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

public class GroupEvent extends MMEvent {

	private final Unit	fUnit;
	private final HexGroup fGroup;
	private final How how;

	public enum How{
		MOVE, RETREAT, TAKEGROUND, EXIT;
	}

	public GroupEvent(CoreRules re, Unit u, HexGroup group, How how) {
		super(re);
		fUnit = u;
		fGroup = group;
		this.how = how;
	}

	public Unit getUnit(){ return fUnit; }

	public HexGroup getGroup() { return fGroup; }

	public How how(){ return how;}

}
