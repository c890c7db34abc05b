package com.ralretia.mm.terrain;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.obstacles.Trilean;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

/**
 * Rivers refuse entry, exit, retreat into and taking ground for every unit; even units ignoring
 * terrain restrictions get no exemption.
 */
public abstract class AbstractRivers extends AbstractTerrain {

    protected AbstractRivers(Protobuf.Terrain pbTerrain) {
        super(pbTerrain);
    }

    /**
     * Curve pieces use "h_curve", all others "h_river"; the image suffix is appended in both
     * cases.
     */
    protected String getRiverImageName() {
        String result = "h_river";
        if (getPieceImage()==PBMMSed.Piece.Image.CURVE) {
            result = "h_curve";
        }
        result += getImageSufix();
        return result;
    }

    /**
     * Rivers are borders by default and cannot be exited by a unit.
     */
    @Override
    public BooleanAggregator.Aggregation canLeave(Unit u, Hex src, HexDirection edge) {
        return BooleanAggregator.Aggregation.forceFalse;
    }

    /**
     * Rivers are borders by default and cannot be exited by a unit.
     */
    public boolean leave(Unit u, int edge) {
        return false;
    }

    /**
     * Rivers are borders by default and cannot be exited by a unit.
     */
    @Override
    public boolean leave(Unit u, HexDirection edge) {
        return false;
    }

    /**
     * Rivers are borders by default and cannot be entered by a unit.
     */
    @Override
    public BooleanAggregator.Aggregation canEnter(Unit u, Hex src, HexDirection edge) {
        return BooleanAggregator.Aggregation.forceFalse;
    }

    /**
     * Rivers are borders by default and cannot be entered by a unit.
     */
    @Override
    public boolean enter(Unit u, HexDirection edge) {
        return false;
    }

    /**
     * Rivers cannot be retreated into.
     */
    @Override
    public boolean canRetreatInto(UnitType retreater, BoardCoord from) {
        return false;
    }

    /**
     * Rivers cannot be taken over.
     */
    @Override
    public Trilean canTakeGround(Unit attacker, Hex from) {
        return Trilean.FALSE;
    }

    @Override
    public Trilean isWater() {
        return Trilean.TRUE;
    }
   
}
