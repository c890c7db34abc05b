/*
 * An impassable_hill that blocks the line of sight for every unit type, artillery included.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.core.UnitType;

public class ImpassableBlockingHill extends impassable_hill {
	protected ImpassableBlockingHill(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}
	@Override
	public boolean blocksLineOfSight(UnitType unitType) {
		return true;
	}
}
