/*
 * Marshes subclass overriding only getImageID with a fixed winter image; rules come unchanged from
 * marshes.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

/** Inspector shown for marshes */
public class winter_marshes extends marshes implements InspectorElement
{
	protected winter_marshes(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "eastern/h_wmarshes.png";
	}
}
