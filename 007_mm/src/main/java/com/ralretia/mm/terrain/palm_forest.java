/*
 * Forest terrain with a fixed map image and a single inspector pattern; all other behaviour comes
 * from forest.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class palm_forest extends forest implements InspectorElement
{
	protected palm_forest(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "mediterranean/h_palmtrees.png";
	}
		
	public List<String> getInspectorItems()
	{
		// One-element immutable list; the %s placeholder stays unfilled here.
		return Collections.nCopies(1, "inspector/terrain/palm_forest-%s.png");
	}
}
