/*
 * Village-family terrain extending AbstractVillages directly, not village, so none of village's
 * image or inspector paths are inherited; it supplies its own fixed winter paths.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class winter_hill_village extends AbstractVillages implements InspectorElement
{
	protected winter_hill_village(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "eastern/h_whillvillage.png";
	}

	public List<String> getInspectorItems()
	{
		return Collections.nCopies(1, "inspector/eastern/winter_hill_village-%s.png");
	}
	
}
