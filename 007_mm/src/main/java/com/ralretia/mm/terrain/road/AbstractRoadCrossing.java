/*
 * Crossing-shaped road: an edge is open when its direction, after AbstractRoad removes the tile's
 * orientation, is in HexDirections.CROSSING.
 */
package com.ralretia.mm.terrain.road;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.coord.HexDirections;

/**
 * Road crossing.
 *   \  | /
 *    \ | / 
 *     >X<
 *    / | \
 *   /__|_\
 *
 */
public abstract class AbstractRoadCrossing extends AbstractRoad
{
	protected AbstractRoadCrossing(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	@Override
	protected boolean isOpenEndWhenNotRotated(HexDirection e)
	{
		return HexDirections.CROSSING.contains(e);
	}
}
