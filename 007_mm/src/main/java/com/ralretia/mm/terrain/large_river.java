/*
 * River subtype that blocks line of sight for infantry only; for any other type, null included, it
 * does not block.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.core.UnitType;

class large_river extends river  {

    protected large_river(Protobuf.Terrain pbTerrain) {
        super(pbTerrain);
    }
   
    @Override
    public boolean blocksLineOfSight(UnitType unitType) {
        return unitType == UnitType.INFANTRY;
    }

}
