/*
 * Sea hex that units cannot retreat into, take ground in, or attack from, and that ends movement
 * and battle for units on entry unless they are flagged to ignore those restrictions.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.core.UnitTypeInterface;
import com.ralretia.mm.obstacles.Trilean;
import com.ralretia.mm.unit.Unit;

import java.util.Collections;
import java.util.List;

public class sea extends SeaHex implements InspectorElement
{
	protected sea(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	/**
	 * Public static and mutable, so one assignment changes the image of every sea hex.
	 */
	public static String gSeaImageID = "base/h_sea1.png";
	
	public String getImageID()
	{
		return gSeaImageID;
	}

	@Override
	public boolean canRetreatInto(UnitType retreater, BoardCoord from)
	{
		return false;
	}
	
	public Trilean canTakeGround(Unit attacker, Hex from)
	{
		return Trilean.FALSE;
	}

	/* (non-Javadoc)
	 * @see com.ralretia.mm.terrain.AbstractTerrain#justEntered(com.ralretia.mm.unit.Unit, com.ralretia.mm.board.CoreBoard)
	 */
	@Override
	public void justEntered(Unit unit, CoreBoard b)
	{
		// The two checks are independent: a unit ignoring only movement limits still loses its
		// battle, and vice versa.
		if(!unit.ignoreTerrainMovementRestriction())
		{
			unit.stopThere();
		}
		if(!unit.ignoreTerrainAttackRestriction())
		{
			unit.cannotBattle();
		}
	}

	
	@Override
	public boolean canLaunchAttack(UnitTypeInterface unitType)
	{
		return false;
	}

	public List<String> getInspectorItems()
	{
		return Collections.nCopies(1, "inspector/base/sea-%s.png");
	}
	
}
