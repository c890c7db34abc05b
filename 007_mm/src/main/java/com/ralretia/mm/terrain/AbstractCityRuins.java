/*
 * City ruins behave like villages, except that only infantry may enter. A unit targeted here may
 * ignore its first flag.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.obstacles.TerrainOrObstacle;

public abstract class AbstractCityRuins extends AbstractVillages {
	protected AbstractCityRuins(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

    @Override
    protected boolean impassableTo(UnitType unitType) {
        // Any non-infantry type counts as impassable. The base class turns this into refusals in
        // canEnter, enter, canRetreatInto and canTakeGround.
        return unitType!=UnitType.INFANTRY;
    }

	@Override
    public TerrainOrObstacle.FlagProtection flagProtection(Side targetSide, UnitType targetUnitType) {
        return TerrainOrObstacle.FlagProtection.mayIgnoreFirstFlag;
    }
    	
}
