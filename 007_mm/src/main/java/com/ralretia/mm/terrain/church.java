/*
 * Church terrain that keeps the AbstractVillages rules except flag protection, which it sets to
 * mayIgnoreFirstFlag for every side and unit type. Its map image is fixed with no suffix, and it
 * supplies one inspector image pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.Side;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.obstacles.TerrainOrObstacle;

import java.util.Collections;
import java.util.List;

public class church extends AbstractVillages implements InspectorElement {
	
	protected church(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}
	
	@Override
	public TerrainOrObstacle.FlagProtection flagProtection(Side targetSide, UnitType targetUnitType) {
		return TerrainOrObstacle.FlagProtection.mayIgnoreFirstFlag;
	}	

	@Override
	public String getImageID() {
		return "terrain/h_church.png";
	}

	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/church-%s.png");
	}

}
