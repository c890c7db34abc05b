/*
 * Bunker rules shared by subclasses: non-infantry units are refused entry and may not take ground,
 * artillery may not leave or retreat, and only infantry may retreat into the hex. Line of sight is
 * blocked for every unit type except artillery. Flag protection and defense bonuses apply only
 * when the side concerned is the bunker's original owner.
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

abstract public class AbstractBunkers extends AbstractObstacle
{
	protected AbstractBunkers(Protobuf.Obstacle pbObstable)
	{
		super(pbObstable);
	}

	@Override
	public boolean blocksLineOfSight(UnitType unitType)
	{
		return unitType!=UnitType.ARTILLERY;
	}

	public Trilean canTakeGround(Unit u,
			Hex from)
	{
		return u.isInfantry()?Trilean.TRUE:Trilean.FALSE;
	}

	@Override
	public BooleanAggregator.Aggregation canEnter(Unit u,
			Hex from,
			HexDirection edge)
	{
		if(!u.isInfantry())
		{
			return BooleanAggregator.Aggregation.forceFalse;
		}
		return BooleanAggregator.Aggregation.noEffect;
	}

	/**
	 * Unlike canEnter, only artillery is refused here, so armor already in the hex may still move
	 * out.
	 */
	@Override
	public BooleanAggregator.Aggregation canLeave(Unit unit,
			Hex into,
			HexDirection edge)
	{
		if(unit.isArtillery())
		{
			return BooleanAggregator.Aggregation.forceFalse;
		}
		return BooleanAggregator.Aggregation.noEffect;
	}

	@Override
	public boolean canRetreat(UnitType target)
	{
		return target!=UnitType.ARTILLERY;
	}

	@Override
	public boolean canRetreatInto(UnitType target,
			BoardCoord from)
	{
		return target==UnitType.INFANTRY;
	}

	@Override
	public boolean leave(Unit u,
			HexDirection edge)
	{
		return super.leave(u, edge);
	}

	@Override
	public FlagProtection flagProtection(Side targetSide,
			UnitType targetUnitType)
	{
		FlagProtection result = FlagProtection.noProtection;
		if(targetSide==originalOwner())
		{
			result = FlagProtection.mayIgnoreFirstFlag;
		}
		return result;
	}

	/**
	 * The defender is taken as the attacking side's opponent; when that opponent is the original
	 * owner, INFANTRY gets 1 and ARMOR 2, while ARTILLERY, or a defender that is not the owner,
	 * gets 0.
	 */
	@Override
	public int getDefenseBonus(UnitType type,
			Side attackingSide)
	{
		int result = 0;
		Side defendingSide = attackingSide.opponent();
		if(defendingSide==originalOwner())
		{
			switch(type)
			{
			case INFANTRY:
				result = 1;
				break;
			case ARMOR:
				result = 2;
				break;
			default:
				break;
			}
		}
		return result;
	}
}
