/*
 * Wrapper that adds one battle die at every distance and otherwise behaves as the original unit.
 */
package com.ralretia.mm.unit.overloaded;

import com.ralretia.mm.unit.Unit;

public class FinestHourUnit extends OverloadedUnit {

    public FinestHourUnit(Unit u) {
        super(u);
    }

    @Override
    public int getNbBattleDice(int distance) {
        return fOriginalUnit.getNbBattleDice(distance) + 1;
    }

}
