/*
 * Rail subclass changing only the image stem; suffix handling, inspector pattern and other
 * behaviour are inherited from rail.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class rail_curve extends rail implements InspectorElement
{
	protected rail_curve(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "terrain/h_railcurve"+getImageSufix()+".png";
	}
	
}
