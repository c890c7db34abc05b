/*
 * Gun unit with 2 members and 1 action point by default; it reaches 6 hexes, needs 1 point to
 * battle, cannot battle after moving in the turn, and kills only on grenades.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.core.UnitType;

public class Artillery extends AbstractUnit {

	protected Artillery(Protobuf.OrigUnit origUnit) {
		super(origUnit);
		setDefaultActionPoints(1);
	}
	
	@Override
	protected int defaultOriginalMembers() {
		return 2;
	}

	@Override
	public int getMaxAttackRange() {
		return 6;
	}

	@Override
	public int battleCost() {
		return 1;
	}

	@Override
	public int getNbBattleDice(int distance) {
		// Dice fall with distance: 3 at 1 or 2 hexes, 2 at 3 or 4, 1 at 5 or 6, and 0 at any other
		// distance.
		switch (distance) {
		case 1:
			return 3;
        case 2:
        	return 3;
        case 3:
        	return 2;
        case 4:
        	return 2;
        case 5:
        	return 1;
        case 6:
        	return 1;
        default:
        	return 0;
		}
	}

	@Override
	public boolean isLethal(Dice dice) {
		return dice.getFaceUp() == DiceFace.GRENADE;
	}

	@Override
	public UnitType getUnitType() {
		return UnitType.ARTILLERY;
	}

	@Override
	public boolean canBattleIfMovedInTurn() {
		return false;
	}

}
