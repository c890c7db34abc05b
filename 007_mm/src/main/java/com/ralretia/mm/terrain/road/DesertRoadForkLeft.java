/*
 * Desert left-fork road drawn from the mediterranean image folder. newTerrain builds it from
 * protobuf data, and the protected constructor also lets subclasses create one.
 */
package com.ralretia.mm.terrain.road;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.terrain.Terrain;

public class DesertRoadForkLeft extends AbstractRoadForkLeft
{
	protected DesertRoadForkLeft(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public static Terrain newTerrain(Protobuf.Terrain pbTerrain)
	{
		return new DesertRoadForkLeft(pbTerrain);
	}

	@Override
	public String getImageID()
	{
		return "mediterranean/h_droadFL" + getImageSufix() + ".png";
	}
}
