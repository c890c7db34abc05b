/*
 * Power plant terrain using base terrain rules, with a fixed image path and a single inspector
 * pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class powerplant extends AbstractTerrain implements InspectorElement
{

	protected powerplant(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}


	public String getImageID()
	{
		return "terrain/h_powerplant.png";
	}

	public List<String> getInspectorItems()
	{
		// Immutable one-entry list; %s is left for formatting.
		return Collections.nCopies(1, "inspector/terrain/powerplant-%s.png");
	}
}
