/*
 * Hill on which no unit can take ground, and which no unit can enter, leave or retreat into. Every
 * movement hook refuses regardless of unit, source hex or edge: canEnter and canLeave return
 * forceFalse, canTakeGround returns Trilean.FALSE, and canRetreatInto returns false.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.obstacles.Trilean;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

class impassable_hill extends hill  {

    protected impassable_hill(Protobuf.Terrain pbTerrain) {
        super(pbTerrain);
    }
    
    @Override
    public Trilean canTakeGround(Unit u, Hex from) {
    	return Trilean.FALSE;
    }

    @Override
    public BooleanAggregator.Aggregation canEnter(Unit u, Hex src, HexDirection edge) {
        return BooleanAggregator.Aggregation.forceFalse;
    }

    @Override
    public boolean canRetreatInto(UnitType retreater, BoardCoord from) {
        return false;
    }

    @Override
    public BooleanAggregator.Aggregation canLeave(Unit u, Hex src, HexDirection edge) {
        return BooleanAggregator.Aggregation.forceFalse;
    }

}
