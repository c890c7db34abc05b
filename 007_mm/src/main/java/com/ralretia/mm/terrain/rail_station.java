/*
 * Village subclass with a suffixed station image and its own inspector pattern, so it keeps
 * village rules but replaces both visuals.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class rail_station extends village implements InspectorElement
{
	protected rail_station(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "terrain/h_station"+getImageSufix()+".png";
	}

	public List<String> getInspectorItems()
	{
		return Collections.nCopies(1, "inspector/terrain/station-%s.png");
	}

}
