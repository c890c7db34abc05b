/*
 * Curved road tile: an edge holds an open road end only when its unrotated direction belongs to
 * HexDirections.CURVE.
 */
package com.ralretia.mm.terrain.road;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.coord.HexDirections;

public abstract class AbstractCurvedRoad extends AbstractRoad
{
	protected AbstractCurvedRoad(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	@Override
	protected boolean isOpenEndWhenNotRotated(HexDirection e)
	{
		return HexDirections.CURVE.contains(e);
	}
}
