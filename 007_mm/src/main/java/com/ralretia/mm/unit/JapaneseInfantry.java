/*
 * Infantry that always answers yes when others are asked whether to ignore a flag, and must ignore
 * one extra flag. It battles at no cost. With zero movement points it cannot remove wire and its
 * range drops to one. At full strength it gets a bonus die in adjacent combat.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.RemoveOption;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class JapaneseInfantry extends Infantry implements InspectorElement {

	public JapaneseInfantry(Protobuf.OrigUnit origUnit) {
		super(origUnit);
	}

	@Override
	public boolean mustAnswerYesWhenOthersAreAskedWetherToIgnoreFlag() {
		return true;
	}

	@Override
	public FlagProtection flagProtection() {
		return Unit.FlagProtection.mustIgnoreOneExtraFlag;
	}

    @Override
    public RemoveOption canRemoveWire() {
        // The movement-point check comes first, so a unit with 0 points is refused even where
        // Infantry would allow it.
        if (getMovementPoints() == 0) {
            return RemoveOption.CANT_REMOVE;
        } else {
            return super.canRemoveWire();
        }
    }

	@Override
    public int getMaxAttackRange() {
        // Only adjacent hexes count while the unit has no movement points. Otherwise the infantry
        // range of 3 applies.
        if (getMovementPoints() == 0) {
            return 1;
        } else {
            return super.getMaxAttackRange();
        }
    }

	@Override
	public int battleCost() {
		return 0;
	}

	@Override
	public int getNbBattleDice(int distance) {
		int nbrDice = super.getNbBattleDice(distance);
		// For example, at distance 1 with 4 of 4 members the dice are 3 + 1 = 4. With 3 of 4
		// members left they stay at 3, and at distance 2 the bonus never applies.
		if ((distance == 1) && (getRemainingUnitMembers() == getOriginalMembers())) {
			nbrDice++;
		}
		return nbrDice;
	}

	@Override
	public List<String> getInspectorItems() {
		return new ImmutableList.Builder<String>()
				.addAll(super.getInspectorItems())
				.add("inspector/pacific/jp_army-%s.png")
				.build();
	}

    
}
