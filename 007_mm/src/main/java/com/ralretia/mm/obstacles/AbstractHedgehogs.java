/*
 * Hedgehog rules: non-infantry units are refused entering, leaving and taking ground, and only
 * infantry may retreat into the hex. For infantry every check stays open (noEffect or DUNNO), so
 * other terrain in the hex decides.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

public abstract class AbstractHedgehogs extends AbstractObstacle
{
	protected AbstractHedgehogs(Protobuf.Obstacle pbObstable)
	{
		super(pbObstable);
	}
	
	public Trilean canTakeGround(Unit u, Hex from)
	{
		return u.isInfantry()?Trilean.DUNNO:Trilean.FALSE;
	}

	@Override
	public BooleanAggregator.Aggregation canEnter(Unit u, Hex src, HexDirection edge)
	{
		if(!u.isInfantry())
		{
			return BooleanAggregator.Aggregation.forceFalse;
		}
		return BooleanAggregator.Aggregation.noEffect;
	}

	@Override
	public BooleanAggregator.Aggregation canLeave(Unit u, Hex src, HexDirection edge)
	{
		if(!u.isInfantry())
		{
			// Only infantry may leave a hex with Hedgehogs
			return BooleanAggregator.Aggregation.forceFalse;
		}
		return BooleanAggregator.Aggregation.noEffect;
	}

	@Override
	public boolean canRetreatInto(UnitType retreater, BoardCoord from)
	{
		return retreater==UnitType.INFANTRY;
	}

	/**
	 * Unlike bunkers, this does not depend on side or unit type: any target may ignore its first
	 * flag.
	 */
	@Override
	public FlagProtection flagProtection(Side targetSide, UnitType targetUnitType)
	{
		return FlagProtection.mayIgnoreFirstFlag;
	}

}
