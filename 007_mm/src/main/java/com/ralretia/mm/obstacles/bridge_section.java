/*
 * Bridge section obstacle that lets units move, retreat and take ground only across hex edges that
 * outway accepts, and gives its board image and inspector pattern. Methods that receive a
 * HexDirection pass it straight to outway. Methods that receive a coordinate first get the edge
 * from BoardType.STANDARD.isAdjacent, measured from this obstacle's coordinate toward the other
 * hex. None of the checks look at the unit or its type, and each Aggregation answer is forceTrue
 * or forceFalse, never a neutral value.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

import java.util.Collections;
import java.util.List;

class bridge_section
extends AbstractBridgeSection
implements InspectorElement
{
    protected bridge_section(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        // The inherited suffix goes between the base name and the extension, so every variant
        // shares the "base/o_bridge" stem.
        return "base/o_bridge" + getImageSufix() + ".png";
    }

    @Override
    public Trilean canTakeGround(Unit u, Hex src)
    {
        // The edge points from this hex toward src, so the take-ground answer turns only on which
        // side the unit comes from.
        HexDirection edge = BoardType.STANDARD.isAdjacent(getCoord(), src.getCoord());
        return outway(edge) ? Trilean.TRUE : Trilean.FALSE;
    }

    @Override
    public BooleanAggregator.Aggregation canEnterForTakeGround(Unit u, Hex source, HexDirection edge)
    {
        // Only the edge decides; the unit and source hex are ignored.
        if (!outway(edge)) return BooleanAggregator.Aggregation.forceFalse;
        return BooleanAggregator.Aggregation.forceTrue;
    }

    @Override
    public BooleanAggregator.Aggregation canLeaveForTakeGround(Unit u, Hex dest, HexDirection edge)
    {
        if (!outway(edge)) return BooleanAggregator.Aggregation.forceFalse;
        return BooleanAggregator.Aggregation.forceTrue;
    }

    @Override
    public boolean canRetreatInto(UnitType u, BoardCoord src)
    {
        // As in canTakeGround, the edge runs from this hex toward the hex the retreater comes
        // from.
        HexDirection edge = BoardType.STANDARD.isAdjacent(getCoord(), src);
        return outway(edge);
    }

    @Override
    public boolean canRetreatFrom(UnitType retreater, BoardCoord to)
    {
        // Here the edge points toward the destination, so retreating out is allowed only across an
        // accepted edge.
        HexDirection edge = BoardType.STANDARD.isAdjacent(getCoord(), to);
        return outway(edge);
    }

    @Override
    public BooleanAggregator.Aggregation canEnter(Unit u, Hex src, HexDirection edge)
    {
        if (!outway(edge)) return BooleanAggregator.Aggregation.forceFalse;
        return BooleanAggregator.Aggregation.forceTrue;
    }

    @Override
    public BooleanAggregator.Aggregation canLeave(Unit u, Hex src, HexDirection edge)
    {
        if (!outway(edge)) return BooleanAggregator.Aggregation.forceFalse;
        return BooleanAggregator.Aggregation.forceTrue;
    }

    @Override
    public List<String> getInspectorItems()
    {
        // A one-element immutable list holding a format pattern; its %s placeholder is not filled
        // here.
        return Collections.nCopies(1, "inspector/base/bridge-%s.png");
    }

}
