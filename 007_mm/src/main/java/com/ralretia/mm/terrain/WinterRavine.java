/*
 * Frozen ravine terrain that only infantry can enter, because impassableTo reports every other
 * unit type as blocked. flagProtection returns mayIgnoreFirstFlag for every side and unit type. It
 * supplies one inspector image pattern with a %s placeholder.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.Side;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.obstacles.TerrainOrObstacle;

import java.util.Collections;
import java.util.List;

public class WinterRavine extends AbstractTerrain  implements InspectorElement {

	protected WinterRavine(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}
	
	@Override
	protected boolean impassableTo(UnitType unitType) {
		return unitType != UnitType.INFANTRY;
	}

	@Override
	public TerrainOrObstacle.FlagProtection flagProtection(Side targetSide, UnitType targetUnitType) {
		return TerrainOrObstacle.FlagProtection.mayIgnoreFirstFlag;
	}


	@Override
	public String getImageID() {
		return "eastern/h_wravine" + getImageSufix() + ".png";
	}

	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/eastern/winter_ravine-%s.png");
	}


}
