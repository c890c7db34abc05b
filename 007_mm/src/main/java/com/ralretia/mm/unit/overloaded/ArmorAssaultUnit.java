/*
 * Wraps a unit so that it rolls one extra battle die at distance 1, e.g. 3 dice become 4; other
 * distances pass through unchanged.
 */
package com.ralretia.mm.unit.overloaded;

import com.ralretia.mm.unit.Unit;

public class ArmorAssaultUnit extends OverloadedUnit implements Unit {

    public ArmorAssaultUnit(Unit u) {
        super(u);
    }

    @Override
    public int getNbBattleDice(int distance) {

        int nbrDice = fOriginalUnit.getNbBattleDice(distance);

        if (distance == 1) {
            nbrDice++;
        }

        return nbrDice;
    }

}
