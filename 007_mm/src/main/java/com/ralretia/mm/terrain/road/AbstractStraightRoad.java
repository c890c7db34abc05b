/*
 * Straight road: an edge is open when its direction, after AbstractRoad removes the tile's
 * rotation, belongs to HexDirections.STRAIGHT.
 */
package com.ralretia.mm.terrain.road;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.coord.HexDirections;

public abstract class AbstractStraightRoad extends AbstractRoad
{
	protected AbstractStraightRoad(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	@Override
	protected boolean isOpenEndWhenNotRotated(HexDirection e)
	{
		return HexDirections.STRAIGHT.contains(e);
	}
}
