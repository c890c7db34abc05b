/*
 * Road crossing in the plain terrain image set. The private constructor leaves newTerrain as the
 * only way to build one, and getImageSufix is inserted before the extension.
 */
package com.ralretia.mm.terrain.road;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.terrain.Terrain;

public class RoadCrossing extends AbstractRoadCrossing
{
	private RoadCrossing(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public static Terrain newTerrain(Protobuf.Terrain pbTerrain)
	{
		return new RoadCrossing(pbTerrain);
	}

	@Override
	public String getImageID()
	{
		return "terrain/h_roadX" + getImageSufix() + ".png";
	}
}
