/*
 * Trench terrain halts units that enter and keeps artillery out through impassableTo. It gives a
 * defense bonus of 1 against infantry or armor attackers, and infantry targets may ignore their
 * first flag. Armor cannot launch attacks from here.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.core.UnitTypeInterface;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.unit.Unit;

import java.util.Collections;
import java.util.List;

public abstract class AbstractTrenches extends AbstractTerrain implements InspectorElement {
    protected AbstractTrenches(Protobuf.Terrain pbTerrain) {
        super(pbTerrain);
    }

    @Override
    public void justEntered(Unit unit, CoreBoard b) {
        // Unlike forests or villages, entering trenches does not bar the unit from battle.
        if (!unit.ignoreTerrainMovementRestriction()) {
            unit.stopThere();
        }
    }

    @Override
    protected boolean impassableTo(UnitType unitType) {
        // Because of this, artillery cannot enter, retreat into or take ground here, through the
        // base class checks.
        return unitType==UnitType.ARTILLERY;
    }


    @Override
    public int getDefenseBonus(UnitType attackerType, Side side) {
        switch(attackerType)
        {
            case INFANTRY:
            case ARMOR:
                return 1;
        }

        return 0;
    }

    @Override
    public TerrainOrObstacle.FlagProtection flagProtection(Side targetSide, UnitType targetUnitType) {
        // Only infantry targets get protection; armor or artillery in trenches take flags
        // normally.
        return targetUnitType == UnitType.INFANTRY ? TerrainOrObstacle.FlagProtection.mayIgnoreFirstFlag : TerrainOrObstacle.FlagProtection.noProtection;
    }

    public boolean canLaunchAttack(UnitTypeInterface unitType) {
    	// This differs from the base default of true: armor standing in trenches cannot start an
    	// attack, while other types still can.
    	return unitType != UnitType.ARMOR;
    }

    @Override
    public List<String> getInspectorItems() {
        return Collections.nCopies(1, "inspector/pacific/trenches-%s.png");
    }


    
}
