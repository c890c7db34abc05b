/*
 * Ravine terrain passable only through the two edges its orientation opens; isOpenEnd drives
 * canEnter, canLeave and both retreat checks. It adds a defense bonus of 1 and changes attack dice
 * by distance.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

import java.util.Collections;
import java.util.List;

public class ravine extends AbstractTerrain implements InspectorElement
{
	protected ravine(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	public String getImageID()
	{
		return "air/h_ravine.png";
	}

	public List<String> getInspectorItems()
	{
		return Collections.nCopies(1, "inspector/air/winter_ravine-%s.png");
	}

	/**
	 * Each orientation opens two edges; any other orientation or a null edge closes every side.
	 */
	protected boolean isOpenEnd(HexDirection edge)
	{
		switch(getOrientation())
		{
		case _0:
			return edge == HexDirection.RIGHT || edge == HexDirection.LEFT;
		case _60:
			return edge == HexDirection.TOP_RIGHT || edge == HexDirection.BOTTOM_LEFT;
		case _120:
			return edge == HexDirection.BOTTOM_RIGHT || edge == HexDirection.TOP_LEFT;
		}
		return false;
	}

	private BooleanAggregator.Aggregation getAggregation(HexDirection edge)
	{
		return isOpenEnd(edge) ? BooleanAggregator.Aggregation.noEffect : BooleanAggregator.Aggregation.forceFalse;
	}
	
	@Override
	public BooleanAggregator.Aggregation canEnter(Unit u, Hex src, HexDirection edge)
	{
		// The edge is flipped before the test, unlike canLeave, so entry through a side the ravine
		// opens is allowed.
		return getAggregation(edge.opposite());
	}

	@Override
	public BooleanAggregator.Aggregation canLeave(Unit u, Hex src, HexDirection edge)
	{
		return getAggregation(edge);
	}

	@Override
	public boolean canRetreatInto(UnitType retreater, BoardCoord from)
	{
		// If isAdjacent returns null, every comparison in isOpenEnd fails and the retreat is
		// refused.
		HexDirection edge = BoardType.STANDARD.isAdjacent(getCoord(), from);
		return isOpenEnd(edge);
	}

	@Override
	public boolean canRetreatFrom(UnitType retreater, BoardCoord to)
	{
		HexDirection edge = BoardType.STANDARD.isAdjacent(getCoord(), to);
		return isOpenEnd(edge);
	}
	
	public int getDefenseBonus(UnitType type, Side side)
	{
		return 1;
	}

	@Override
	public int applySourceAttackModifiers(Unit attacker, Unit target, int dicenb)
	{
		// Example: 3 dice against an adjacent or null target become 2; a target more than one hex
		// away gets 0.
		if(target != null && target.getCoord().distance(attacker.getCoord()) > 1)
		{
			return 0;
		}
		return dicenb - 1;
	}
	
	@Override
	public int getTargetAttackModifiers(CoreBoard board, Unit attacker, Unit target)
	{
		// Mirrors the source modifier's distance test: ranged targets return 777, adjacent or null
		// targets return 1.
		if(target != null && target.getCoord().distance(attacker.getCoord()) > 1)
		{
			return 777;
		}
		return 1;
	}
}
