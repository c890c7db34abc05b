/*
 * Base for obstacles: builds the shared board-item and terrain state from a protobuf Obstacle
 * message, and toPBObstacle writes the same three parts back. Its rule methods are permissive
 * defaults (no LOS blocking, noEffect on entering and leaving, DUNNO for taking ground) that
 * subclasses override. Two obstacles are equal when their UUIDs match.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.LOSBlockable;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.terrain.AbstractTerrainOrObstacle;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

abstract public class AbstractObstacle extends AbstractTerrainOrObstacle
		implements Obstacle
{
	private ObstacleName fObstacleName;

	protected AbstractObstacle(Protobuf.Obstacle pbObstable)
	{
		super(pbObstable.getBoardItem());

		if (pbObstable.hasTerrainOrObstacle())
		{
			initFromPBTerrainOrObstacle(pbObstable.getTerrainOrObstacle());
		}
		// The protobuf constant name is lower-cased to find the enum constant, e.g.
		// AIRCRAFT_CARRIER gives aircraft_carrier; valueOf throws if none matches, and without a
		// name the field stays null.
		if (pbObstable.hasObstacleName())
		{
			fObstacleName = ObstacleName.valueOf(pbObstable.getObstacleName()
					.name().toLowerCase());
		}
	}

	@Override
	public ObstacleName obstacleName()
	{
		return fObstacleName;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super already creates the new object and properly clones its fields
		return super.clone();
	}

	public LOSBlockable.BlockingStatus blockLOS(CoreBoard b, Hex from)
	{
		return LOSBlockable.BlockingStatus.PASS;
	}

	@Override
	public Trilean canTakeGround(Unit attacker, Hex hex)
	{
		return Trilean.DUNNO;
	}

	@Override
	public abstract String getImageID();

	@Override
	public BooleanAggregator.Aggregation canEnter(Unit u,
			Hex source,
			HexDirection edge)
	{
		return BooleanAggregator.Aggregation.noEffect;
	}

	@Override
	public BooleanAggregator.Aggregation canLeave(Unit u,
			Hex dest,
			HexDirection edge)
	{
		return BooleanAggregator.Aggregation.noEffect;
	}

	/**
	 * Returns null while the obstacle has no root hex, so callers must handle an obstacle not yet
	 * placed on the board.
	 */
	public BoardCoord getCoord()
	{
		BoardCoord result = null;
		Hex hexStack = getRootHex();
		if (hexStack != null)
		{
			result = hexStack.getCoord();
		}
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (!(obj instanceof AbstractObstacle))
		{
			return false;
		}
		if (getUUID() == ((AbstractObstacle) obj).getUUID())
		{
			return true;
		}
		return false;
	}

	@Override
	public Protobuf.Obstacle toPBObstacle()
	{
		Protobuf.Obstacle.Builder builder = Protobuf.Obstacle.newBuilder();

		builder.setBoardItem(toPBBoardItem());

		builder.setTerrainOrObstacle(toPBTerrinOrObstacle());

		// A null name is left out rather than written, matching the constructor, which leaves the
		// field null when the message has no name.
		if (fObstacleName != null)
		{
			builder.setObstacleName(PBMMSed.ObstacleName
					.valueOf(fObstacleName.name().toUpperCase()));
		}

		return builder.build();
	}
}
