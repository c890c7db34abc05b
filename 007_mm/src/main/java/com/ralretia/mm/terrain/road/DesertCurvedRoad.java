/*
 * Desert curved road drawn from the mediterranean image folder. The private constructor leaves
 * newTerrain as the only way to build one from protobuf data.
 */
package com.ralretia.mm.terrain.road;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.terrain.Terrain;

public class DesertCurvedRoad extends AbstractCurvedRoad
{
	private DesertCurvedRoad(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public static Terrain newTerrain(Protobuf.Terrain pbTerrain)
	{
		return new DesertCurvedRoad(pbTerrain);
	}

	@Override
	public String getImageID()
	{
		return "mediterranean/h_droadcurve" + getImageSufix() + ".png";
	}
}
