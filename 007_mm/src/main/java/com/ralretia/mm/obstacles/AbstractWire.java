/*
 * Barbed-wire rules: infantry attacks lose one die, e.g. 3 becomes 2, and a unit entering must
 * stop and may not take ground unless it ignores those restrictions.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.unit.Unit;

public abstract class AbstractWire extends AbstractObstacle
{
	protected AbstractWire(Protobuf.Obstacle pbObstable)
	{
		super(pbObstable);
	}

	@Override
	public int applySourceAttackModifiers(Unit attacker,
			Unit target,
			int dicenb)
	{
		return attacker.isInfantry()?dicenb - 1:dicenb;
	}

	@Override
	public void justEntered(Unit unit,
			CoreBoard b)
	{
		if (!unit.ignoreTerrainMovementRestriction())
		{
			unit.stopThere();
		}
		if (!unit.ignoreTerrainAttackRestriction())
		{
			// don't allow take ground within wire when starting within wire
			unit.preventTakeGround();
		}
	}
}
