/*
 * Right-fork road: an edge is open when its direction lies in HexDirections.FORK_RIGHT after
 * AbstractRoad has removed the tile's rotation.
 */
package com.ralretia.mm.terrain.road;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.coord.HexDirections;

public abstract class AbstractRoadForkRight extends AbstractRoad
{
	protected AbstractRoadForkRight(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	@Override
	protected boolean isOpenEndWhenNotRotated(HexDirection e)
	{
		return HexDirections.FORK_RIGHT.contains(e);
	}
}
