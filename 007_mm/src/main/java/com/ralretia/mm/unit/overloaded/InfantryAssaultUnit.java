/*
 * Wrapper that gives an unmoved unit one movement point beyond its default and makes each battle
 * cost at least one point, which canAttack checks against the points left.
 */
package com.ralretia.mm.unit.overloaded;

import com.ralretia.mm.unit.Unit;

public class InfantryAssaultUnit extends OverloadedUnit {

    public InfantryAssaultUnit(Unit u) {
        super(u);

        if (!fOriginalUnit.hasMovedInTurn()) {
            fOriginalUnit.setMovementPoints(fOriginalUnit.getDefaultActionPoints() + 1);
        }
    }

    @Override
    public int battleCost() {
        int battleCost = super.battleCost();
        // A free battle from the original unit (cost 0) becomes cost 1; larger costs pass through
        // unchanged.
        return battleCost == 0 ? 1 : battleCost;
    }

    // Battling needs enough movement points left to pay the battle cost
    @Override
    public boolean canAttack() {
        if (!canBattleIfMovedInTurn() && hasMovedInTurn()) {
            return false;
        }
        return !battlePrevented() && getMovementPoints() >= battleCost();
    }
}
