/*
 * Reports members lost by a unit under attack, with the attacker, dice, hits and the member count
 * before the loss. Unlike UnitDeathEvent, it has a single public constructor and its getters
 * assert nothing, so every field is readable. isDeath returns the caller's flag for whether the
 * unit died.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.unit.Unit;

public class UnitMemberDeathEvent extends MMEvent {

	private final Unit	fUnit;
	private final Unit	fAttacker;
	private final DiceResult fDiceResult;
	private final Hits	fHits;
	private final boolean fDeath;
	private final int fBeforeMember;

	public UnitMemberDeathEvent(CoreRules rules, Unit unit, Unit attacker, DiceResult r, Hits h, boolean death, int beforeMember) {
		super(rules);
		fUnit = unit;
		fAttacker = attacker;
		fDiceResult = r;
		fHits = h;
		fDeath = death;
		fBeforeMember = beforeMember;
	}

	public Unit getUnit(){ return fUnit; }
	public Unit getAttacker(){ return fAttacker; }
	public DiceResult getDiceResult(){ return fDiceResult; }
	public Hits getHits(){ return fHits; }
	public boolean isDeath(){ return fDeath; }
	public int getBeforeMember(){ return fBeforeMember; }

}
