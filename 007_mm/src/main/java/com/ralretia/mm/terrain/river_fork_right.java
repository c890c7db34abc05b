/*
 * River subclass replacing only the image with the FR stem plus getImageSufix(); everything else
 * is inherited from river.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class river_fork_right extends river implements InspectorElement
{
	protected river_fork_right(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "terrain/h_riverFR"+getImageSufix()+".png";
	}
}
