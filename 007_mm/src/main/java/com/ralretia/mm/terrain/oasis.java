/*
 * Terrain that ends most units' moves on entry, gives infantry and armor one point of defense,
 * blocks line of sight for every type except artillery, and lets the target ignore the first flag.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.unit.Unit;

import java.util.Collections;
import java.util.List;

public class oasis extends AbstractTerrain implements InspectorElement {

	protected oasis(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "mediterranean/h_oasis.png";
	}

	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/mediterranean/oasis-%s.png");
	}

	@Override
	public boolean blocksLineOfSight(UnitType unitType) {
		return unitType != UnitType.ARTILLERY;
	}

    @Override
    public void justEntered(Unit unit, CoreBoard b) {
        // Units that ignore terrain movement restrictions may move on; all others are stopped here
        // by stopThere.
        if(!unit.ignoreTerrainMovementRestriction())
            unit.stopThere();
    }

    @Override
    public int getDefenseBonus(UnitType type, Side side) {
        // Infantry and armor both get 1 and other types get 0. The side is unused, and a null type
        // would make the switch throw.
        switch (type) {
        case INFANTRY:
            return 1;
        case ARMOR:
            return 1;
        default:
            return 0;
        }
    }
    @Override
    public TerrainOrObstacle.FlagProtection flagProtection(Side targetSide, UnitType targetUnitType) {
	// Fortress returns mayIgnoreAllFlags, but here only the first flag may be ignored, for any
	// side and unit type.
	return TerrainOrObstacle.FlagProtection.mayIgnoreFirstFlag;
    }   
}
