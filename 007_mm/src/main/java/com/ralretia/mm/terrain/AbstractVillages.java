/*
 * Village terrain blocks line of sight for every type but artillery and gives a defense bonus of 1
 * against infantry and 2 against armor. It halts units that enter and bars them from battle unless
 * they ignore those restrictions. Armor attacking out of a village rolls two fewer dice.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.unit.Unit;

public abstract class AbstractVillages extends AbstractTerrain
{
	protected AbstractVillages(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

    @Override
    public boolean blocksLineOfSight(UnitType unitType) {
        return unitType!=UnitType.ARTILLERY;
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
    
    @Override
    public void justEntered(Unit unit, CoreBoard b) {     
        if (!unit.ignoreTerrainMovementRestriction()) {
            unit.stopThere();
        }
        
        // This is checked apart from the movement flag, so a unit ignoring movement limits may
        // still be barred from battle.
        if (!unit.ignoreTerrainAttackRestriction()) {
        	unit.cannotBattle();
        }
    }    
    
    @Override
    public int applySourceAttackModifiers(Unit attacker, Unit target, int dicenb) {
    	// For example, armor with 3 dice rolls 1, while infantry keeps all 3.
    	if(attacker.isArmor())
        {
    		dicenb-=2;
        }
    	return dicenb;
    }
    
}
