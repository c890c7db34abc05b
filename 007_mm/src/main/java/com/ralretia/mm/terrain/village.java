/*
 * Base village terrain, package-private, with fixed image and inspector paths; rail_station and
 * winter_village extend it.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

class village extends AbstractVillages implements InspectorElement
{
	protected village(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "base/h_village.png";
	}

	public List<String> getInspectorItems()
	{
		// Inherited by winter_village, which overrides only the image.
		return Collections.nCopies(1, "inspector/base/village-%s.png");
	}
	
}
