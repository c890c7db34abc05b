/*
 * Shared road logic for hex terrain. Subclasses describe their shape only in the unrotated
 * orientation. isOpenEnd undoes the tile's orientation before asking them, so isRoad and canLeave
 * work for any rotation.
 */
package com.ralretia.mm.terrain.road;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.coord.HexDirectionInterface;
import com.ralretia.mm.terrain.AbstractTerrain;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

import java.util.Collections;
import java.util.List;

public abstract class AbstractRoad extends AbstractTerrain
	implements InspectorElement
{
	protected AbstractRoad(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	@Override
	public boolean isRoad(HexDirectionInterface e)
	{
		// A null direction asks about the whole hex, and every road tile counts as road then.
		if (e == null)
		{
			return true;
		}
		return isOpenEnd(e.hexDirection());
	}

	@Override
	public BooleanAggregator.Aggregation canLeave(Unit u, Hex dest, HexDirection edge)
	{
		// Vetoes the move only when all three hold: exactly one movement point left, the unit has
		// stayed on road, and the step leaves road, either at the destination or at this tile's
		// edge.
		if 
		(
				(u.getMovementPoints() == 1)
			&&	(
					(!dest.isRoad(null))
				||	(!isRoad(edge))
				)
		&&	u.stayedOnRoad())
		{
			return BooleanAggregator.Aggregation.forceFalse;
		}

		return BooleanAggregator.Aggregation.noEffect;
	}

	protected abstract boolean isOpenEndWhenNotRotated(HexDirection e);

	private boolean isOpenEnd(HexDirection e)
	{
		// Counter-rotating maps the real edge back onto the subclass's fixed, unrotated shape.
		HexDirection rotated = getOrientation().counterRotate(e);
		assert rotated != null;
		return isOpenEndWhenNotRotated(rotated);
	}

	public List<String> getInspectorItems()
	{
		return Collections.nCopies(1, "inspector/terrain/road-%s.png");
	}
}
