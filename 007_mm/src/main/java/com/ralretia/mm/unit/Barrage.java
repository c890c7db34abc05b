/*
 * A barrage attack modeled as a unit. It has unlimited range, no movement or battle cost, and
 * rolls a fixed four dice whatever the distance. It never kills, ignores terrain reduction at both
 * ends and cannot battle twice in a turn. It also cannot take ground or overrun, and scores
 * special hits only on grenade faces.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;

public class Barrage extends AbstractUnit {
	
	public Barrage(Protobuf.OrigUnit origUnit) {
		super(origUnit);
	}

	@Override
	public int getMaxAttackRange() {
		// With MAX_VALUE as the limit, every distance on the board is within range.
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
		return 4;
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
		return false;
	}
	
	@Override
	protected String[] items() {
		// An empty array, so no items are listed.
		return new String[0]; 
	}

	@Override
	public boolean isBEL() {
		return false;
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
		// The target is not checked, so a grenade counts against any unit type.
		return d.getFaceUp() == DiceFace.GRENADE;
	}

}
