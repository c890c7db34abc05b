/*
 * Hill subclass that changes only its image to a fixed winter path.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class winter_hill extends hill implements InspectorElement
{
	protected winter_hill(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "air/h_whill.png";
	}
}
