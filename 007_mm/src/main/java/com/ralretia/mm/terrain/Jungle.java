/*
 * Pacific jungle terrain: it blocks the line of sight for all unit types except artillery, gives
 * defense bonuses by unit type, and stops units that enter it.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.unit.Unit;

import java.util.Collections;
import java.util.List;

public class Jungle extends AbstractTerrain implements InspectorElement {
	protected Jungle(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	public String getImageID() {
		return "pacific/h_pjungle.png";
	}
	public List<String> getInspectorItems() {
        return Collections.nCopies(1, "inspector/pacific/jungle-%s.png");
	}

    @Override
    public boolean blocksLineOfSight(UnitType unitType) {
    	return unitType != UnitType.ARTILLERY;
    }
    
	@Override
	public int getDefenseBonus(UnitType type, Side side) {
		// Infantry get 1, armor 2 and any other type 0; a HexStack uses the highest bonus among
		// its elements.
		switch (type) {
		case INFANTRY:
			return 1;
		case ARMOR:
			return 2;
		default:
			return 0;
		}
	}
	@Override
	public void justEntered(Unit unit, CoreBoard b) {
		if (!unit.ignoreTerrainMovementRestriction())
			unit.stopThere();
		if (unit.getMovements() > 0) 
			unit.cannotBattle();
	}

}
