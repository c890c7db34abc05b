/*
 * Artillery wrapper that allows up to two battles per turn but none once the unit has moved. The
 * constructor refills an unmoved unit's movement points with this class's own default of 3, not
 * the original unit's default.
 */
package com.ralretia.mm.unit.overloaded;

import com.ralretia.mm.unit.Unit;

public class ArtilleryBombardUnit extends OverloadedUnit {

    public ArtilleryBombardUnit(Unit u) {
        super(u);

        if (!fOriginalUnit.hasMovedInTurn()) {
            fOriginalUnit.setMovementPoints(getDefaultActionPoints());
        }
    }

    // Cannot battle once moved
    @Override
    public boolean canAttack() {
        return !fOriginalUnit.hasMovedInTurn();
    }

    @Override
    public boolean canBattleAgainInTurn() {
        // Reads the count that setHasBattledInTurn raises, so with a count of 0 or 1 another
        // battle is still allowed.
        return fOriginalUnit.getBattleNb() < 2;
    }

    @Override
    public void setHasBattledInTurn() {
        fOriginalUnit.incBattleNb();
        super.setHasBattledInTurn();
    }

    // artillery has 3 action points
    @Override
    public int getDefaultActionPoints() {
        return 3;
    }

}
