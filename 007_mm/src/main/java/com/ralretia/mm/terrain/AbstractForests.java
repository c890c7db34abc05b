/*
 * Forest terrain blocks line of sight for every type but artillery and gives a defense bonus by
 * attacker type. It halts units that enter and bars them from battle unless they ignore those
 * restrictions.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.unit.Unit;

public abstract class AbstractForests extends AbstractTerrain
{
    protected AbstractForests(Protobuf.Terrain pbTerrain) {
        super(pbTerrain);
    }

    @Override
    public boolean blocksLineOfSight(UnitType unitType) {
        return unitType!=UnitType.ARTILLERY;
    }
    
    @Override
    public int getDefenseBonus(UnitType type, Side side) {
        // The base getTargetAttackModifiers passes the attacker's type here, so an infantry
        // attacker faces 1, armor 2 and any other type 0.
        switch(type) {
        	case INFANTRY:
        		return 1;
        	case ARMOR:
        		return 2;
        }

        return 0;
    }
    
    @Override
    public void justEntered(Unit unit, CoreBoard b) {        
    	// Movement and attack restrictions are checked separately, so a unit may ignore one and
    	// still be bound by the other.
    	if (!unit.ignoreTerrainMovementRestriction()) {
    		unit.stopThere();
    	}    	    	
    	if (!unit.ignoreTerrainAttackRestriction()) {
    		unit.cannotBattle();
    	}
    }    
}
