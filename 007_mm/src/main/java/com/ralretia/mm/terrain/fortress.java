/*
 * Terrain that gives infantry and armor a defense bonus, blocks line of sight for every non-null
 * type except artillery, and lets the target ignore all flags. Movement is gated on infantry in
 * two places: impassableTo returns true for every non-infantry type, and canLeave forces false for
 * any non-infantry unit.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

import java.util.Collections;
import java.util.List;

public class fortress extends AbstractTerrain implements InspectorElement  {

	protected fortress(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

    @Override
    public boolean blocksLineOfSight(UnitType unitType) {
        // A null type never blocks; for example, ARMOR gives true and ARTILLERY gives false.
        return unitType != null && unitType != UnitType.ARTILLERY;
    }

    @Override
    public int getDefenseBonus(UnitType type, Side side) {
        // The type must be non-null here, since a switch on null throws. The side plays no part:
        // infantry get 1, armor 2, and all else 0.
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
    protected boolean impassableTo(UnitType unitType) {
    	return unitType != UnitType.INFANTRY;    	
    }

    @Override
    public BooleanAggregator.Aggregation canLeave(Unit u, Hex src, HexDirection edge) {
        // Infantry get noEffect, which leaves the outcome to the other rules being aggregated; any
        // other unit gets forceFalse.
        return u.isInfantry() ? BooleanAggregator.Aggregation.noEffect : BooleanAggregator.Aggregation.forceFalse;
    }

    @Override
    public String getImageID() {
        return "terrain/h_fortress.png";
    }
    
    @Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/fortress-%s.png");
	}


	@Override
	public TerrainOrObstacle.FlagProtection flagProtection(Side targetSide, UnitType targetUnitType) {
		// Gives the same answer for every side and unit type.
		return TerrainOrObstacle.FlagProtection.mayIgnoreAllFlags;
	}

}
