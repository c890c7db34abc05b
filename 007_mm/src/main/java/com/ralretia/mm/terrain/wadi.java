/*
 * Ravine subclass keeping every ravine movement, retreat and combat rule while replacing the image
 * with a suffixed path and using its own inspector pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class wadi extends ravine implements InspectorElement
{
	protected wadi(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	@Override
	public String getImageID()
	{
		return "mediterranean/h_wadi"+getImageSufix()+".png";
	}

	public List<String> getInspectorItems()
	{
		return Collections.nCopies(1, "inspector/mediterranean/wadi-%s.png");
	}
}
