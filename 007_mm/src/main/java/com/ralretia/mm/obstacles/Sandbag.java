/*
 * Sandbag obstacle: gives a defense bonus that ignores sides, picks one of two board images by
 * orientation, and, as a move and death listener, calls the rules engine's autoLooseSanbags for
 * its coordinate once the unit on its hex moves away or dies. Any target may ignore its first flag
 * here, whatever its side.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.DynamicItem;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.Side;
import com.ralretia.mm.core.Orientation;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.event.UnitDeathEvent;
import com.ralretia.mm.event.UnitDeathListener;
import com.ralretia.mm.event.UnitMoveEvent;
import com.ralretia.mm.event.UnitMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Sandbag extends AbstractObstacle
		implements
			UnitMoveListener,
			UnitDeathListener,
			InspectorElement, DynamicItem
{
	protected Sandbag(Protobuf.Obstacle pbObstable)
	{
		super(pbObstable);
	}

	@Override
	public String getImageID()
	{
		return "base/o_sand"
				+ getSandbagOrientation()
				+ ".png";
	}

	@Override
  public List<String> getInspectorItems()
	{
		// Single-entry list holding a pattern with a %s placeholder; getAllImages lists the same
		// pattern next to both board images.
		return Collections.nCopies(1, "inspector/base/sandbags-%s.png");
	}

  public List<String> getAllImages()
	{
  	List<String> result = new ArrayList<String>(2);
  	result.add("base/o_sand1.png");
  	result.add("base/o_sand2.png");
  	result.add("inspector/base/sandbags-%s.png");
  	return result;
	}

	/**
	 * Orientation _180 selects image 2 and every other orientation image 1, giving
	 * base/o_sand2.png or base/o_sand1.png.
	 */
	private String getSandbagOrientation()
	{
		String result = "1";
		Orientation orientation = getOrientation();
		if (orientation == Orientation._180)
		{
			result = "2";
		}
		return result;
	}

	/**
	 * The bonus ignores which side attacks: 1 against INFANTRY or ARMOR, 0 against ARTILLERY or
	 * any other type.
	 */
	@Override
	public int getDefenseBonus(UnitType attackerType, Side attackerSide)
	{
		switch(attackerType)
		{
		case INFANTRY:
		case ARMOR:
			return 1;
		case ARTILLERY:
		default:
			return 0;
		}
	}
	
	@Override
	public void unitMoved(UnitMoveEvent event)
	{
		if (event.getFrom() == getCoord())
		{
			// the unit left the sandbag hex
			event.rulesEngine().autoLooseSanbags(getCoord());
		}
	}

	@Override
	public void unitDied(UnitDeathEvent event)
	{
		if (event.getUnit().getCoord() == getCoord())
		{
			// the unit on the sandbag hex was destroyed
			event.rulesEngine().autoLooseSanbags(getCoord());
		}
	}

	@Override
	public FlagProtection flagProtection(Side targetSide, UnitType targetUnitType)
	{
		return FlagProtection.mayIgnoreFirstFlag;
	}
}
