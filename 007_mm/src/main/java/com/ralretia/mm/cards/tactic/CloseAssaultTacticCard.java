/*
 * Implements a tactic card that activates own infantry or armor units having at least one adjacent
 * opponent, with no limit on how many, and skips the move phase. canActivate tests a single
 * position, while activationHelper returns the coordinates of every own unit that passes the same
 * test.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CloseAssaultTacticCard extends AbstractTacticCard {

    @Override
    public CardName cardName() {
        return CardName.close_assault;
    }

    @Override public boolean canActivate(MMGameContext ctx, BoardCoord pos) {
        CoreBoard board = ctx.getBoard();
        CorePlayer currentPlayer = ctx.getPlayer(ctx.getCurrentSide());
		Unit u = board.getUnit(pos);
        boolean result = true;

        // Own infantry or armor adjacent to an opponent
        result = u.isInfantry() || u.isArmor();
        result = result && (u.getSide() == currentPlayer.getSide());
        // The adjacency lookup runs only for own infantry or armor, so it is not made for units
        // that already failed.
        if(result) {
            result = result && (board.getAdjacentOpponents(u).size() > 0);
        }
        return result;
    }

    @Override
    public boolean skipMove(MMGameContext ctx) {return true;}

    @Override
    public Collection<BoardCoord> activationHelper(MMGameContext ctx) {
        CoreBoard board = ctx.getBoard();
        Side currentSide = ctx.getCurrentSide();
        List<BoardCoord> units = new ArrayList<BoardCoord>();
        List<Unit> myUnits = board.getUnits(currentSide);
        for(Unit unit: myUnits) {
            // Null entries are skipped here; canActivate instead uses the unit at pos directly.
            if((unit != null) && (unit.isArmor() || unit.isInfantry())) {
                if(board.getAdjacentOpponents(unit).size() > 0) {
                    units.add(unit.getCoord());
                }
            }
        }
        return units;

    }
}
