/*
 * Sea-wall obstacle: reuses the sandbag board images chosen by orientation but has its own
 * inspector image, and grants flag protection and defense bonuses only to its original owner.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.DynamicItem;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.Side;
import com.ralretia.mm.core.Orientation;
import com.ralretia.mm.core.UnitType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SeaWalls extends AbstractObstacle
		implements
			InspectorElement,
			DynamicItem
{
	protected SeaWalls(Protobuf.Obstacle pbObstable)
	{
		super(pbObstable);
	}

	@Override
  public List<String> getInspectorItems()
	{
		return Collections.nCopies(1, "inspector/base/seawall-%s.png");
	}

	@Override
	public String getImageID()
	{
		return "base/o_sand"
				+ getSeaWallOrientation()
				+ ".png";
	}

  public List<String> getAllImages()
	{
  	List<String> result = new ArrayList<String>(2);
  	result.add("base/o_sand1.png");
  	result.add("base/o_sand2.png");
  	result.add("inspector/base/seawall-%s.png");
  	return result;
	}

	private String getSeaWallOrientation()
	{
		String result = "1";
		Orientation orientation = getOrientation();
		if (orientation == Orientation._180)
		{
			result = "2";
		}
		return result;
	}

	@Override
	public FlagProtection flagProtection(Side targetSide, UnitType targetUnitType)
	{
		// A target on the original owner's side may ignore its first flag; a target on any other
		// side gets no protection.
		return targetSide==originalOwner()?FlagProtection.mayIgnoreFirstFlag:FlagProtection.noProtection;
	}

	@Override
	public int getDefenseBonus(UnitType type, Side attackingSide)
	{
		// The defender is the attacking side's opponent; only when that is the original owner does
		// INFANTRY get 1 and ARMOR 2, and every other case gets 0.
		Side defendingSide = attackingSide.opponent();
		if(defendingSide==originalOwner())
		{
			switch(type)
			{
			case INFANTRY:
				return 1;
			case ARMOR:
				return 2;
			case ARTILLERY:
			default:
				return 0;
			}
		}
		return 0;
	}
}
