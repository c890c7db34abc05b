/*
 * Pier terrain with only base terrain behaviour, supplying a fixed pacific pier image and a
 * one-entry inspector pattern list.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class pier extends AbstractTerrain implements InspectorElement
{
	protected pier(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "pacific/h_ppier.png";
	}

	public List<String> getInspectorItems()
	{
		// The pattern keeps its %s placeholder.
		return Collections.nCopies(1, "inspector/pacific/pier-%s.png");
	}
}
