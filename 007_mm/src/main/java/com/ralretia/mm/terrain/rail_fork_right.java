/*
 * Rail subclass that swaps only the image stem to the FR variant, inheriting rail's inspector
 * pattern and remaining behaviour.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class rail_fork_right extends rail implements InspectorElement
{
	protected rail_fork_right(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "terrain/h_railFR"+getImageSufix()+".png";
	}
}
