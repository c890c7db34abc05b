/*
 * River variant that changes only its image path, built from the pond stem plus getImageSufix();
 * everything else is river's.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class pond extends river implements InspectorElement
{
	protected pond(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "terrain/h_pond"+getImageSufix()+".png";
	}
}
