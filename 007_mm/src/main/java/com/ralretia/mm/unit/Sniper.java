/*
 * A one-member infantry that fires one die at range up to five, at no battle cost and ignoring
 * terrain at both ends. It kills only on grenades, scores special hits on stars or grenades,
 * counts for nothing and cannot attack armor.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.core.UnitType;

import java.util.Collections;
import java.util.List;

public class Sniper extends Infantry {

	protected Sniper(Protobuf.OrigUnit origUnit) {
		super(origUnit);
		// Sets the same value of 2 already set by the Infantry constructor.
		setDefaultActionPoints(2);
	}

	@Override
	protected int defaultOriginalMembers() {
		return 1;
	}

	@Override
	public int maxRetreatDistance() {
		return 3;
	}

	@Override
	public int battleCost() {
		return 0;
	}

	@Override
	public boolean ignoreTerrainAttackRestriction() {
		return true;
	}

	@Override
	public int getNbBattleDice(int distance) {
		// One die for every distance up to 5, matching getMaxAttackRange; past that, none.
		if (distance <= 5) {
			return 1;
		}
		return 0;
	}

	@Override
	public int getMaxAttackRange() {
		return 5;
	}

	@Override
	public boolean isLethal(Dice dice) {
		return dice.getFaceUp() == DiceFace.GRENADE;
	}

	@Override
	public boolean matchSpecialHit(Unit target, Dice d) {
		// The target is not checked, so stars and grenades count against any unit type.
		return (d.getFaceUp() == DiceFace.STAR) || (d.getFaceUp() == DiceFace.GRENADE);
	}

    @Override
    public int countsFor() {
        return 0;
    }

    @Override
    public DiceReductionRestriction restrictTargetTerrainReduction(boolean isCloseAssault) {
        return Unit.DiceReductionRestriction.ignore;
    }

    @Override
	public boolean canAttackUnitType(UnitType unitType) {
		return unitType != UnitType.ARMOR;
	}   


    @Override
    public List<String> getInspectorItems() {
        return Collections.nCopies(1, "inspector/eastern/snipers-%s.png");
    }

}
