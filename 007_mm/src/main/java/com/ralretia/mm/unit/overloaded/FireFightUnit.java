/*
 * Wrapper that adds one battle die at every distance but reports that the unit cannot attack a
 * close unit.
 */
package com.ralretia.mm.unit.overloaded;

import com.ralretia.mm.unit.Unit;

public class FireFightUnit extends OverloadedUnit {

    public FireFightUnit(Unit u) {
        super(u);
    }

    @Override
    public int getNbBattleDice(int distance) {
        return fOriginalUnit.getNbBattleDice(distance) + 1;
    }

    @Override
    public boolean canAttackCloseUnit() {
        return false;
    }

}
