/*
 * Airfield subclass that changes only the image to a suffixed winter path; everything else is
 * inherited from airfield.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class winter_airfield extends airfield implements InspectorElement
{
	protected winter_airfield(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "air/h_wairfield"+getImageSufix()+".png";
	}
	
}
