/*
 * Hedgerow terrain halts a unit on entering and on leaving, and entering also bars it from battle.
 * A unit that has already moved this turn is refused entry. Taking ground is allowed only before
 * the unit has moved or taken ground this turn. The terrain blocks line of sight for every type
 * but artillery and gives a defense bonus of 1 against infantry and 2 against armor.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.obstacles.Trilean;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

public abstract class AbstractHedgerows extends AbstractTerrain  {
	
	protected AbstractHedgerows(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

    @Override
    public boolean blocksLineOfSight(UnitType unitType) {
        return unitType!=UnitType.ARTILLERY;
    }

    @Override
    public void justEntered(Unit unit, CoreBoard b) {
    	if (!unit.ignoreTerrainMovementRestriction()) {    		
    		unit.stopThere();
    	}    	
    	
    	if (!unit.ignoreTerrainAttackRestriction()) {    		
    		unit.cannotBattle();
    	}    	
    }

    @Override
    public void justLeft(Unit unit, CoreBoard b) {    
    	// Leaving halts the unit too, so hedgerows stop movement on both sides of the hex.
    	if (!unit.ignoreTerrainMovementRestriction()) {
    		unit.stopThere();
    	}
    }

    @Override
    public BooleanAggregator.Aggregation canEnter(Unit u, Hex source, HexDirection edge) {
    	// This replaces the base impassableTo check, which loses nothing because impassableTo is
    	// not overridden for hedgerows.
    	if(u.ignoreTerrainMovementRestriction())
    	{
    		return BooleanAggregator.Aggregation.noEffect;
    	}
        if (u.hasMovedInTurn()) {
            return BooleanAggregator.Aggregation.forceFalse;
        } else {
            return BooleanAggregator.Aggregation.noEffect;
        }
    }
    
    @Override
    public Trilean canTakeGround(Unit u, Hex from) {
        // Unlike canEnter, this ignores ignoreTerrainMovementRestriction. For example, a unit that
        // has moved gets FALSE, and one that has neither moved nor taken ground gets TRUE.
        if (u.hasMovedInTurn() || u.hasTakenGroundInTurn()) {
            return Trilean.FALSE;
        } else {
            return Trilean.TRUE;
        }
    }

    @Override
    public int getDefenseBonus(UnitType type, Side side) {
        switch(type) {
        	case INFANTRY:
        		return 1;
        	case ARMOR:
        		return 2;
        }

        return 0;
    }
    
}
