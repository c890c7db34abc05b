/*
 * Implements a tactic card that activates own units with no adjacent opponent, up to four or five
 * when isGungHo holds, and skips the move phase. canActivate applies the count, side and adjacency
 * rules to one position. activationHelper returns the qualifying units only when all of them fit
 * within the limit.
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

public class FirefightTacticCard extends AbstractTacticCard {

    @Override
    public CardName cardName() {
        return CardName.firefight;
    }

    private int maxNbrUnits(MMGameContext ctx) {
        return isGungHo(ctx) ? 5 : 4;
    }

    @Override public boolean canActivate(MMGameContext ctx, BoardCoord pos) {
        CoreBoard board = ctx.getBoard();
        CorePlayer currentPlayer = ctx.getPlayer(ctx.getCurrentSide());
		Unit u = board.getUnit(pos);
        boolean result = false;
        // Own units not in close combat, up to the maximum number
        result = (board.getActivatedUnitNb()+1) <= maxNbrUnits(ctx);
        result = result && (u.getSide() == currentPlayer.getSide());
        // The adjacency lookup is made only after the count and side checks have passed.
        if(result) {
            result = result && (board.getAdjacentOpponents(u).size() == 0);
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
        List<Unit> notCloseCombat = new ArrayList<Unit>();
        for(Unit unit: board.getUnits(currentSide)) {
            if((unit != null) && (board.getAdjacentOpponents(unit).size() == 0)) {
                notCloseCombat.add(unit);
            }
        }

        // For example, five units out of close combat with a limit of 4 yield an empty list, while
        // with a limit of 5 all five coordinates are returned.
        if(notCloseCombat.size() <= maxNbrUnits(ctx)) {
            for(Unit unit: notCloseCombat) {
                units.add(unit.getCoord());
            }
        }

        return units;
    }

}
