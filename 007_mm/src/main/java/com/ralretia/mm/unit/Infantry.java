/*
 * The base foot unit. It starts with four members and two action points, attacks up to three hexes
 * away at a battle cost of 1, and kills on infantry or grenade faces.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.RemoveOption;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.core.UnitType;

public class Infantry extends AbstractUnit {

	protected Infantry(Protobuf.OrigUnit origUnit) {
		super(origUnit);
		setDefaultActionPoints(2);
	}

	@Override
	protected int defaultOriginalMembers() {
		return 4;
	}

	@Override
	public int getMaxAttackRange() {
		return 3;
	}

	@Override
	public int battleCost() {
		return 1;
	}

	@Override
	public int getNbBattleDice(int distance) {
		// The dice equal 4 minus the distance: 3 at distance 1, 2 at distance 2, 1 at distance 3
		// and 0 at distance 4. Anything past that is clamped to 0 rather than going negative.
		int dice = 3 - distance + 1;
		return (dice < 0) ? 0: dice;
	}

	@Override
	public boolean isLethal(Dice dice) {
		return (dice.getFaceUp() == DiceFace.INFANTERY) || (dice.getFaceUp() == DiceFace.GRENADE);
	}

	@Override
	public UnitType getUnitType() {
		return UnitType.INFANTRY;
	}

    @Override
    public RemoveOption canRemoveWire() {
    	if (hasBattledInTurn()) {
    		return RemoveOption.CANT_REMOVE;
    	} else {
    		return canAttack() ? RemoveOption.MAY_REMOVE : RemoveOption.CANT_REMOVE;
    	}
    }
	
}
