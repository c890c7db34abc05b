/*
 * Forest subclass overriding only getImageID with a fixed winter image; all rules come unchanged
 * from forest.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

//Inspector shown for forest
//
public class winter_forest extends forest implements InspectorElement
{
	protected winter_forest(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "eastern/h_wforest.png";
	}
}
