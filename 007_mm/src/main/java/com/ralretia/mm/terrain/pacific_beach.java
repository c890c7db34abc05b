/*
 * Gives the pacific beach hex a fixed image path and offers that same image as both its short and
 * full inspector lists, ignoring the position argument.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Arrays;
import java.util.List;

public class pacific_beach extends Beach implements InspectorElement
{
	protected pacific_beach(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "pacific/h_pbeach.png";
	}

		
	@Override
	public List<String> getItems(Protobuf.ScenarioPosition position)
	{
		// Single-element fixed-size list.
		return Arrays.asList(getImageID());
	}

		
	@Override
	public List<String> getFullItems(Protobuf.ScenarioPosition position)
	{
		return Arrays.asList(getImageID());
	}
}
