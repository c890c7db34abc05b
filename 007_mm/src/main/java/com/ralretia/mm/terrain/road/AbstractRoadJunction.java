/*
 * Junction-shaped road: AbstractRoad counter-rotates each queried edge by the tile's orientation,
 * and the edge is open when the result lies in HexDirections.JUNCTION.
 */
package com.ralretia.mm.terrain.road;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.coord.HexDirections;

/**
 * Road junction.
 *        _
 *       / \
 *  \  / >X< \  /
 *   \/   |   \/
 *   /\   |   /\
 *  /  \  |  /  \
 * 
 *
 */
public abstract class AbstractRoadJunction extends AbstractRoad
{
	protected AbstractRoadJunction(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	@Override
	protected boolean isOpenEndWhenNotRotated(HexDirection e)
	{
		return HexDirections.JUNCTION.contains(e);
	}
}
