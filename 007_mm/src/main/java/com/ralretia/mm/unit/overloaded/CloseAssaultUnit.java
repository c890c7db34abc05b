/*
 * Wrapper that gives a unit one extra die but a range of 1 until it has taken ground this turn;
 * after that, dice and range revert to the original unit's values.
 */
package com.ralretia.mm.unit.overloaded;

import com.ralretia.mm.unit.Unit;

public class CloseAssaultUnit extends OverloadedUnit {

    public CloseAssaultUnit(Unit u) {
        super(u);
    }

    @Override
    public int getNbBattleDice(int distance) {
        return fOriginalUnit.getNbBattleDice(distance) + (!hasTakenGroundInTurn() ? 1 : 0);
    }

    @Override
    public int getMaxAttackRange() {
        return hasTakenGroundInTurn() ? super.getMaxAttackRange() : 1;
    }

}
