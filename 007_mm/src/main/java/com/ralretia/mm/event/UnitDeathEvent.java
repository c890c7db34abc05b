/*
 * Reports a unit's destruction in one of two forms. The server form carries the attacker, first
 * target, dice, hits, member count before the attack and attack-step flags; the client form
 * carries only the unit. The statData flag records which form was built. Every getter except
 * getUnit asserts it, so code holding a client event cannot read statistics that were never
 * filled.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.core.AttackStep;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.unit.Unit;

public class UnitDeathEvent extends MMEvent {

	private final Unit	fUnit;
	private final Unit	fAttacker;
	private final DiceResult fDiceResult;
	private final Hits fHits;
	private final int fBeforeMember;
	private final boolean fArmorOverrun;
	private final Unit fFirstTarget;
	private final boolean fStiffUpperLip;
	private final boolean statData; // false in client mode

	/**
	 * The attack step is reduced to two booleans. For example, ARMOR_OVERRUN gives fArmorOverrun
	 * true and fStiffUpperLip false, while the client factory's null step leaves both false.
	 */
	private UnitDeathEvent(CoreRules re, Unit unit, Unit attacker, Unit firstTarget, DiceResult r, Hits h, int beforeMember,
			AttackStep step, boolean statData) {
		super(re);
		fUnit = unit;
		fAttacker = attacker;
		fDiceResult = r;
		fHits = h;
		fBeforeMember = beforeMember;
		fArmorOverrun = (step == AttackStep.ARMOR_OVERRUN);
		fStiffUpperLip = (step == AttackStep.STIFF_UPPER_LIP);
		fFirstTarget = firstTarget;
		this.statData = statData;
	}
	
	public static UnitDeathEvent newServerEvent(CoreRules re, Unit unit, Unit attacker, Unit firstTarget, DiceResult r, Hits h, int beforeMember,
			AttackStep step) {
		return new UnitDeathEvent(re, unit, attacker, firstTarget, r, h, beforeMember, step, true);
	}	
	
	public static UnitDeathEvent newClientEvent(CoreRules re, Unit unit) {
		return new UnitDeathEvent(re, unit, null, null, null, null, 0, null, false);
	}	

	public Unit getUnit(){ return fUnit; }
	/**
	 * With assertions disabled, these getters return the client defaults on a client event instead
	 * of failing: null for units, dice and hits, 0 for the member count, and false for both flags.
	 */
	public Unit getAttacker(){ assert statData; return fAttacker; }
	public DiceResult getDiceResult(){ assert statData; return fDiceResult; }
	public Hits getHits(){ assert statData; return fHits; }
	public int getBeforeMember(){ assert statData; return fBeforeMember; }
	public boolean isArmorOverrun(){ assert statData; return fArmorOverrun; }
	public boolean isStiffUpperLip(){ assert statData; return fStiffUpperLip; }
	public Unit getFirstTarget(){ assert statData; return fFirstTarget; }
	
}
