/*
 * Base river terrain whose image name comes from getRiverImageName(); pond, forks, junction and
 * mouth subclass it and reuse its inspector pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class river extends AbstractRivers implements InspectorElement
{
	protected river(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "base/"+ getRiverImageName() +".png";
	}
	public List<String> getInspectorItems()
	{
		return Collections.nCopies(1, "inspector/base/river-%s.png");
	}
}
