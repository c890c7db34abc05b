/*
 * Desert straight road drawn from the mediterranean image folder. The private constructor leaves
 * newTerrain as the only way to build one from protobuf data.
 */
package com.ralretia.mm.terrain.road;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.terrain.Terrain;

public class DesertStraightRoad extends AbstractStraightRoad
{
	private DesertStraightRoad(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public static Terrain newTerrain(Protobuf.Terrain pbTerrain)
	{
		return new DesertStraightRoad(pbTerrain);
	}

	@Override
	public String getImageID()
	{
		return "mediterranean/h_droad" + getImageSufix() + ".png";
	}
}
