/*
 * Implements a tactic card that activates any own units, up to four or five when isGungHo holds,
 * with no restriction on unit type.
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

public class DirectFromHQTacticCard extends AbstractTacticCard {
    @Override
    public CardName cardName() {
        return CardName.direct_hq;
    }

    private int maxNbrUnits(MMGameContext ctx) {
        return isGungHo(ctx) ? 5 : 4;
    }

    @Override
    public boolean canActivate(MMGameContext ctx, BoardCoord pos) {
        CoreBoard board = ctx.getBoard();
        CorePlayer currentPlayer = ctx.getPlayer(ctx.getCurrentSide());
        Unit u = board.getUnit(pos);
        boolean result = true;

        // Any own unit, up to the maximum number
        result = result && ((board.getActivatedUnitNb()+1) <= maxNbrUnits(ctx));
        // The count check above includes the candidate. For example, with a limit of 5 and five
        // units active, a sixth is refused.
        result = result && (u.getSide() == currentPlayer.getSide());
        return result;
    }

    @Override
    public Collection<BoardCoord> activationHelper(MMGameContext ctx) {
        CoreBoard board = ctx.getBoard();
        Side currentSide = ctx.getCurrentSide();
        List<BoardCoord> units = new ArrayList<BoardCoord>();
        List<Unit> boardUnits = board.getUnits(currentSide);

        // Every own unit is pre-selected only when the whole force fits the limit. For example,
        // three units with a limit of 4 are all returned, while six give an empty list.
        if(boardUnits.size() <= maxNbrUnits(ctx)) {
            for(Unit unit: boardUnits) {
                units.add(unit.getCoord());
            }
        }
        return units;
    }
}
