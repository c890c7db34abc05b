/*
 * Bluff whose beach edges also stop infantry from entering to take ground: canEnterForTakeGround
 * forces false for infantry coming from a beach. The armor, artillery and movement-cost rules of
 * bluff still apply.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

class cliff extends bluff {

	protected cliff(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public BooleanAggregator.Aggregation canEnterForTakeGround(Unit u, Hex from, HexDirection edge) {
		if(u.isInfantry() && isDifficultEdge(from) ) {
			return BooleanAggregator.Aggregation.forceFalse;
		}
		return BooleanAggregator.Aggregation.noEffect;
	}	

}
