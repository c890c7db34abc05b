/*
 * Factory subclass that swaps in a fixed winter image and inherits everything else from factory.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class winter_factory extends factory implements InspectorElement
{
	protected winter_factory(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "eastern/h_wfactory.png";
	}

}
