/*
 * Abatis obstacle with default movement rules; its board image is air/o_abatis plus the inherited
 * image suffix, and its inspector entry is a single pattern.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class abatis extends AbstractObstacle
		implements
			InspectorElement
{
	protected abatis(Protobuf.Obstacle pbObstable)
	{
		super(pbObstable);
	}

	@Override
	public String getImageID()
	{
		return "air/o_abatis"
				+ getImageSufix()
				+ ".png";
	}

	@Override
	public List<String> getInspectorItems()
	{
		return Collections.nCopies(1, "inspector/air/abatis-%s.png");
	}

}
