/*
 * A unit that is always activated, reaches any distance, costs nothing to battle and may battle
 * again in the same turn, ignoring terrain on both sides of the attack; it cannot take ground or
 * overrun, never kills outright, but counts star and grenade faces as special hits.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;

public class AirPower extends AbstractUnit {

	public AirPower(Protobuf.OrigUnit origUnit) {
		super(origUnit);
	}

	@Override
	public int getMaxAttackRange() {
		return Integer.MAX_VALUE;
	}

	public int movementCostPerHex() {
		return 0;
	}

	@Override
	public int battleCost() {
		return 0;
	}

	@Override
	public int getNbBattleDice(int distance) {
		// Axis air power rolls 1 die and every other side 2, whatever the distance.
		if (getSide() == Side.AXIS) return 1;
		return 2;
	}

	@Override
	public boolean isLethal(Dice dice) {
		return false;
	}

	@Override
	public boolean ignoreSourceTerrainReduction() {
		return true;
	}

	@Override
	public DiceReductionRestriction restrictTargetTerrainReduction(boolean isCloseAssault) {
		return DiceReductionRestriction.ignore;
	}

	@Override
	public boolean activated() {
		return true;
	}

	@Override
	public boolean canBattleAgainInTurn() {
		return true;
	}

	@Override
	public boolean canTakeGround() {
		return false;
	}

	@Override
	public boolean canArmorOverrun() {
		return false;
	}

	@Override
	public boolean matchSpecialHit(Unit unit, Dice d) {
		return d.getFaceUp() == DiceFace.STAR || d.getFaceUp() == DiceFace.GRENADE;
	}

	@Override
	protected String[] items() {
		return new String[0];
	}

}
