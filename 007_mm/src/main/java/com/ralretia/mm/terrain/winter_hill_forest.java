/*
 * Extends AbstractForests directly, not hill or forest, and supplies its own fixed winter image
 * and one inspector pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

// Inspector shown for hill with forest.
//
public class winter_hill_forest extends AbstractForests implements InspectorElement
{
	protected winter_hill_forest(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "eastern/h_whillforest.png";
	}

	public List<String> getInspectorItems()
	{
		// Immutable single entry with an unfilled %s.
		return Collections.nCopies(1, "inspector/eastern/winter_hill_forest-%s.png");
	}
	
}
