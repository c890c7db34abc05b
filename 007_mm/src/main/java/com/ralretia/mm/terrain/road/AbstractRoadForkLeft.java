/*
 * Left-fork road: an edge is open when its direction lies in HexDirections.FORK_LEFT after
 * AbstractRoad has removed the tile's rotation.
 */
package com.ralretia.mm.terrain.road;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.coord.HexDirections;

public abstract class AbstractRoadForkLeft extends AbstractRoad
{
	protected AbstractRoadForkLeft(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	@Override
	protected boolean isOpenEndWhenNotRotated(HexDirection e)
	{
		return HexDirections.FORK_LEFT.contains(e);
	}
}
