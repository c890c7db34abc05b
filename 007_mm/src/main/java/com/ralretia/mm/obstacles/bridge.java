/*
 * Bridge obstacle, package-private and so built through ObstacleName outside this package:
 * entering and leaving are forced allowed for every unit and edge, taking ground is always
 * allowed, and the hex is reported as not water.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

import java.util.Collections;
import java.util.List;

class bridge extends AbstractObstacle
		implements
			InspectorElement
{
	protected bridge(Protobuf.Obstacle pbObstable)
	{
		super(pbObstable);
	}

	@Override
	public String getImageID()
	{
		return "base/o_bridge"
				+ getImageSufix()
				+ ".png";
	}

	@Override
	public BooleanAggregator.Aggregation canEnter(Unit u, Hex source, HexDirection edge)
	{
		// a bridge make up for water
		return BooleanAggregator.Aggregation.forceTrue;
	}

	@Override
	public BooleanAggregator.Aggregation canLeave(Unit u, Hex source, HexDirection edge)
	{
		// a bridge make up for water
		return BooleanAggregator.Aggregation.forceTrue;
	}

	/**
	 * TRUE instead of the inherited DUNNO, so taking ground when entering or leaving a bridge hex
	 * is always allowed.
	 */
	public Trilean canTakeGround(Unit attacker,
			Hex fromHex)
	{
		return Trilean.TRUE;
	}

	@Override
	public List<String> getInspectorItems()
	{
		return Collections.nCopies(1, "inspector/base/bridge-%s.png");
	}
	
	@Override
	public Trilean isWater()
	{
		return Trilean.FALSE;
	}
}
