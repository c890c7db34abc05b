/*
 * Frozen river terrain subscribes to the rules engine's move events once it is placed on the board
 * and unsubscribes when it is taken off. Each move whose position is this terrain's own coordinate
 * is checked, and for a unit bound by terrain movement rules on a water hex the engine fires a
 * frozen river event. It reports itself as water and as a frozen river, and supplies one inspector
 * image pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.event.UnitMoveEvent;
import com.ralretia.mm.event.UnitMoveListener;
import com.ralretia.mm.obstacles.Trilean;

import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Water terrain that fires a frozen river event when a unit not ignoring
 * terrain movement restrictions moves onto it.
 */
public abstract class AbstractFrozenRiver extends AbstractTerrain implements InspectorElement, UnitMoveListener {
    protected AbstractFrozenRiver(Protobuf.Terrain pbTerrain) {
        super(pbTerrain);
    }

    @Override
    public void onBoard(MMRulesEngine re, Random seededRandom) {
        super.onBoard(re, seededRandom);
        // This terrain is added after super.onBoard has run; offBoard removes the same listener,
        // so a terrain off the board stops receiving moves.
        re.addMoveListener(this);
    }

    @Override
    public void offBoard(MMRulesEngine re) {
        re.removeMoveListener(this);
    }

    @Override
    public void unitMoved(UnitMoveEvent event) {
        BoardCoord pos = getCoord();
        // The positions are compared by reference with ==, so the event must carry the very
        // BoardCoord instance held by this terrain's root hex.
        if (event.getPos() == pos)  {
            Hex hex = event.board().getHex(pos);

            // Water status is read from the board's hex at pos rather than from this terrain
            // alone, and a unit is expected to be standing at pos.
            if (hex.isWater() == Trilean.TRUE && !event.board().getUnit(pos).ignoreTerrainMovementRestriction()) {
                event.rulesEngine().fireFrozenRiver(pos);
            }
        }
    }

    @Override
    public boolean isFrozenRiver() {
        return true;
    }

    @Override
    public Trilean isWater() {
        return Trilean.TRUE;
    }

    @Override
    public List<String> getInspectorItems() {
        // nCopies returns a one-element immutable list, and the %s placeholder is left for the
        // caller to fill in.
        return Collections.nCopies(1, "inspector/eastern/winter_river-%s.png");
    }

}
