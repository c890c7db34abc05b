/*
 * River subclass replacing only the image with a pacific mouth stem plus getImageSufix();
 * everything else comes from river.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class river_mouth extends river implements InspectorElement
{
	protected river_mouth(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "pacific/h_pmouth"+getImageSufix()+".png";
	}
}
