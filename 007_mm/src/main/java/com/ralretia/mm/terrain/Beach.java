/*
 * A beach limits movement by how far a unit has already gone. A unit with two or more movements
 * cannot enter or leave, and entering or leaving with at least one movement halts it. Taking
 * ground is never vetoed, and units that ignore terrain movement restrictions bypass all of these
 * checks. The beach exposes a fixed image ID and one inspector image pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

import java.util.Collections;
import java.util.List;

public class Beach extends SandHex implements InspectorElement
{
    protected Beach(Protobuf.Terrain hex) {
        super(hex);
    }

    public static Terrain newTerrain(Protobuf.Terrain hex) {
        return new Beach(hex);
    }

    /**
     * The field is public, static and not final, so all beaches share it and outside code can
     * change it.
     */
    public static String gBeachImageID = "base/h_beach1.png";

    @Override
    public String getImageID()
    {
        return gBeachImageID;
    }

    @Override
    public BooleanAggregator.Aggregation canEnter(Unit u, Hex src, HexDirection edge)
    {
    	if(u.ignoreTerrainMovementRestriction())
    	{
    		return BooleanAggregator.Aggregation.noEffect;
    	}
        // With 0 or 1 movements the beach adds no veto; from 2 upward, entry is forced false.
        if (u.getMovements() >= 2) {
            return BooleanAggregator.Aggregation.forceFalse;
        } else {
            return BooleanAggregator.Aggregation.noEffect;
        }
    }

    @Override
    public BooleanAggregator.Aggregation canEnterForTakeGround(Unit u, Hex src, HexDirection edge) {
        // This replaces the movement-count check, so a unit taking ground may enter however far it
        // has moved.
        return BooleanAggregator.Aggregation.noEffect;
    }

    @Override
    public BooleanAggregator.Aggregation canLeave(Unit u, Hex dest, HexDirection edge)
    {
    	if(u.ignoreTerrainMovementRestriction())
    	{
    		return BooleanAggregator.Aggregation.noEffect;
    	}
        if (u.getMovements() >= 2) {
            return BooleanAggregator.Aggregation.forceFalse;
        } else {
            return BooleanAggregator.Aggregation.noEffect;
        }
    }

    @Override
    public boolean leave(Unit u, HexDirection edge)
    {
    	if(u.ignoreTerrainMovementRestriction())
    	{
    		return true;
    	}
        // Leaving is never refused: a unit with 1 movement may leave but is halted, while one with
        // 0 continues.
        if (u.getMovements() >= 1) {
            u.stopThere();
        }
        return true;
    }

    @Override
    public boolean enter(Unit u, HexDirection edge)
    {
    	if(u.ignoreTerrainMovementRestriction())
    	{
    		return true;
    	}
        // The rule is the same as in leave: entering with 1 movement stops the unit on the beach,
        // and entering with 0 does not.
        if (u.getMovements() >= 1) {
            u.stopThere();
        }
        return true;
    }
    
    /**
     * Beach draws a sand beach inspector
     */
    @Override
    public List<String> getInspectorItems() {
        return Collections.nCopies(1, "inspector/base/beach-%s.png");
    }

}
