/*
 * Radar site terrain on base terrain rules, supplying a fixed image and one inspector pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class radar extends AbstractTerrain implements InspectorElement
{
	protected radar(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}


	public String getImageID()
	{
		return "terrain/h_radar.png";
	}

	public List<String> getInspectorItems()
	{
		// Single immutable entry; the %s placeholder is unfilled.
		return Collections.nCopies(1, "inspector/terrain/radar-%s.png");
	}
}
