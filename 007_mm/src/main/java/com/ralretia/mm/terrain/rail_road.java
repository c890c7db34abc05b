/*
 * Rail-and-road terrain on base rules, with a suffixed image path and an inspector list of two
 * patterns.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class rail_road extends AbstractTerrain implements InspectorElement
{
	protected rail_road(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "terrain/h_railroad"+getImageSufix()+".png";
	}


	public List<String> getInspectorItems()
	{
		// Rail pattern first, then road; the Guava list is immutable.
		return ImmutableList.of("inspector/terrain/rail-%s.png","inspector/terrain/road-%s.png");
	}
	
	
}
