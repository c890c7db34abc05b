/*
 * Terrain is built from a Terrain protobuf message: the constructor reads the board item, the
 * optional original owner and the terrain name, and toPBTerrain writes them back. Defaults are
 * altitude 0, no road, not a cave or frozen river, and no underlying terrain. The coordinate is
 * taken from whatever root hex the terrain sits in.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.coord.HexDirectionInterface;
import com.ralretia.mm.core.UnitTypeInterface;
import com.ralretia.mm.unit.Unit;

import java.util.Random;

public abstract class AbstractTerrain extends AbstractTerrainOrObstacle implements Terrain {
	private TerrainName fTerrainName;

	protected AbstractTerrain(Protobuf.Terrain pbTerrain) {
		super(pbTerrain.getBoardItem());
        if (pbTerrain.hasTerrainOrObstacle()) {
            initFromPBTerrainOrObstacle(pbTerrain.getTerrainOrObstacle());
        }
        // valueOf throws when the stored name matches no TerrainName constant, so the message must
        // carry a valid name.
        fTerrainName = TerrainName.valueOf(pbTerrain.getTerrainName());
	}

	@Override
    public boolean canLaunchAttack(UnitTypeInterface unitType) {
        return true;
    }

	@Override
	public int getAltitude() {
		return 0;
	}
	
	@Override
	public int getMovementCost(Unit u, Hex from, HexDirectionInterface fromEdge) {
		// A unit that stayed on the road pays 2 when the edge opposite its entry edge is not a
		// road, and 1 otherwise. Because isRoad is false by default, such a unit pays 2 on plain
		// terrain.
		if(u.stayedOnRoad()) {
            HexDirection toEdge = fromEdge.hexDirection().opposite();
			if(!isRoad(toEdge)) {
				return 2;
			}				
		}
		return 1;
	}		

	/**
	 * By default, the terrain doesn't contain a road.
	 * @return false
	 */
    @Override
	public boolean isRoad(HexDirectionInterface edge) {
		return false;
	}        

	@Override
	public void onBoard(MMRulesEngine re, Random seededRandom) {
	}
	
	@Override
	public BoardCoord getCoord() {
	    // The result stays null while no root hex is set.
	    BoardCoord result = null;
	    Hex stack = getRootHex();
	    if (stack!=null) {
	        result = stack.getCoord();
	    }
	    return result;
	}
	
	@Override
	public Protobuf.Terrain toPBTerrain() {
	    Protobuf.Terrain.Builder builder = Protobuf.Terrain.newBuilder();
	    builder.setBoardItem(toPBBoardItem());
	    builder.setTerrainName(fTerrainName.name());
        // The terrain-or-obstacle part is always written, even when the source message lacked it.
        builder.setTerrainOrObstacle(toPBTerrinOrObstacle());
	    return builder.build();
	}

    @Override
    public TerrainName terrainName() {
        return fTerrainName;
    }
    
    @Override
    public boolean isCave() {
        return false;
    }

    @Override
    public boolean isFrozenRiver() {
        return false;
    }

    @Override
    public Terrain underlyingTerrain() {
        return null;
    }
	
}
