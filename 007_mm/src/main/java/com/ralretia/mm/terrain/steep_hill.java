/*
 * Hill variant that charges extra movement for uphill entry and has its own inspector pattern;
 * image and other rules come from hill.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.coord.HexDirectionInterface;
import com.ralretia.mm.unit.Unit;

import java.util.Collections;
import java.util.List;

class steep_hill extends hill implements InspectorElement
{
	protected steep_hill(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	
	// Climbing up from a lower hex costs two moves.
	@Override
	public int getMovementCost(Unit u, Hex from, HexDirectionInterface fromEdge){
		// Checked first, so exempt units pay 1 even uphill; otherwise moving from altitude 0 to 1
		// costs 2, and level or downhill costs 1.
		if(u.ignoreTerrainMovementRestriction()){
			return 1;
		}
		if(from.getAltitude() < getAltitude()){
			return 2;
		}
		return 1;
	}
	
	public List<String> getInspectorItems()
	{
		return Collections.nCopies(1, "inspector/base/steephill-%s.png");
	}
	
}
