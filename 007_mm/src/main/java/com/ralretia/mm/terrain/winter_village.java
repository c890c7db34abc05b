/*
 * Village subclass that changes only the image; village's inspector pattern and AbstractVillages
 * rules are inherited.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class winter_village extends village implements InspectorElement
{
	protected winter_village(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "eastern/h_wvillage.png";
	}
	
}
