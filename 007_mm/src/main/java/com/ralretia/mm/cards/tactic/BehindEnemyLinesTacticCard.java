/*
 * Implements a tactic card that activates own infantry units: one normally, or two when isGungHo
 * holds. It can be played only while the current side has at least one infantry unit on the board.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.unit.Unit;

import java.util.List;

public class BehindEnemyLinesTacticCard extends AbstractTacticCardWithFallback {

    @Override
    public CardName cardName() {
        return CardName.behind_enemy_lines;
    }

    private int maxNbrUnits(MMGameContext ctx) {
        return isGungHo(ctx) ? 2 : 1;
    }

    @Override public boolean canActivateAsMainCard(MMGameContext ctx, BoardCoord pos) {
        CoreBoard board = ctx.getBoard();
        CorePlayer currentPlayer = ctx.getPlayer(ctx.getCurrentSide());
		Unit u = board.getUnit(pos);
        boolean result = false;
        result = u.isInfantry();
        // The count includes the candidate itself. For example, with one unit already activated
        // and a limit of 1, 1+1 <= 1 fails and the unit is refused.
        result = result && (board.getActivatedUnitNb()+1 <= maxNbrUnits(ctx));
        result = result && (u.getSide() == currentPlayer.getSide());
        return result;
    }

    @Override
    public boolean canBePlayed(CoreScenario scenario, CoreBoard board, Side currentSide) {
        List<Unit> units = board.getUnits(currentSide);
        // Null entries in the unit list are skipped, and the first infantry unit found ends the
        // scan with true.
        for(Unit unit: units) {
            if((unit != null) && unit.isInfantry()) { return true; }
        }
        return false;
    }

}
