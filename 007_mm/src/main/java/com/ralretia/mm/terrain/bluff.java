/*
 * Hill terrain whose edges facing a beach hex are hard to cross. Armor and artillery may not enter
 * from a beach or leave toward one. Infantry pays 2 instead of 1 to come in from a beach. Every
 * other rule comes from hill, and cliff extends this class and reuses isDifficultEdge.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.coord.HexDirectionInterface;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

import java.util.Collections;
import java.util.List;

class bluff extends hill {

	protected bluff(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	// An edge is difficult when the other hex is a beach
	protected boolean isDifficultEdge(Hex otherHex) {
		boolean result = false;
		if(otherHex.terrainName() == TerrainName.beach) {
			result = true;
		}
		return result;
	}

	@Override
	public BooleanAggregator.Aggregation canEnter(Unit u, Hex from, HexDirection edge) {
		if((u.isArmor() || u.isArtillery()) && isDifficultEdge(from) ) {
			return BooleanAggregator.Aggregation.forceFalse;
		}
		return BooleanAggregator.Aggregation.noEffect;
	}
	
	@Override
	public BooleanAggregator.Aggregation canLeave(Unit u, Hex to, HexDirection edge) {
		if((u.isArmor() || u.isArtillery()) && isDifficultEdge(to) ) {
			return BooleanAggregator.Aggregation.forceFalse;
		}
		return BooleanAggregator.Aggregation.noEffect;
	}

	@Override
	public int getMovementCost(Unit u, Hex from, HexDirectionInterface fromEdge) {
		// For example, infantry entering from a beach costs 2, unless
		// ignoreTerrainMovementRestriction() is true; every other case, including any entry from a
		// non-beach hex, costs 1.
		return u.isInfantry() && isDifficultEdge(from) && !u.ignoreTerrainMovementRestriction() ? 2 : 1;
	}

	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/base/cliff-%s.png");
	}

}
