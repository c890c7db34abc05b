/*
 * Rail subclass that swaps only the image stem to the X variant, inheriting rail's inspector
 * pattern and remaining behaviour.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class rail_road_crossing extends rail implements InspectorElement
{
	protected rail_road_crossing(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "terrain/h_railX"+getImageSufix()+".png";
	}
}
