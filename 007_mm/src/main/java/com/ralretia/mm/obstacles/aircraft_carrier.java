/*
 * Aircraft-carrier obstacle keeping all default rules; its board image is the fixed
 * air/o_pcarrier.png with no suffix, and the inspector shows one pattern.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class aircraft_carrier extends AbstractObstacle
		implements
			InspectorElement
{
	protected aircraft_carrier(Protobuf.Obstacle pbObstable)
	{
		super(pbObstable);
	}

	@Override
	public String getImageID()
	{
		return "air/o_pcarrier"
				+ ".png";
	}

	@Override
	public List<String> getInspectorItems()
	{
		return Collections.nCopies(1,
				"inspector/air/aircraft_carrier-%s.png");
	}

}
