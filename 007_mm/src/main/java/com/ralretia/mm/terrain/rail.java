/*
 * Rail terrain on base rules; its image path appends getImageSufix() to the rail stem, and
 * subclasses reuse its inspector pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class rail extends AbstractTerrain implements InspectorElement
{
	protected rail(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "terrain/h_rail"+getImageSufix()+".png";
	}

	public List<String> getInspectorItems()
	{
		// Inherited by subclasses that don't override it.
		return Collections.nCopies(1, "inspector/terrain/rail-%s.png");
	}
}
