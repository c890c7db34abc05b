/*
 * Lists where a barrage target may retreat, as a choice left to the reactive player.
 * getSubOutcomes finds the unit at the stored coordinate, asks the rules for its retreat tree, and
 * wraps each retreat square in a BarrageRetreatOutcome for that same target.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.HitsImpl;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.List;

class BarrgeRetreatIncome implements Income {
    private final BoardCoord fTarget;
    private final int fNbrRetreat;
    
    public BarrgeRetreatIncome(BoardCoord target, int nbrRetreat ) {
        fTarget = target;
        fNbrRetreat = nbrRetreat;
    }
    
    @Override
    public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules) {
        CoreBoard board = ctx.getBoard();
        Unit target = board.getUnit(fTarget);
        // The retreat count goes in the second HitsImpl value and zero in the first, and the
        // retreat tree is computed from those hits.
        CoreRules.RetreatTree retreatTree = rules.computeRetreatTree(board, target, new HitsImpl(0, fNbrRetreat));
        List<Outcome> result = new ArrayList<>();
        for(BoardCoord retreatTo : retreatTree.retreats()) {
            result.add(new BarrageRetreatOutcome(fTarget, retreatTo));
        }
        return result;
    }

    @Override
    public DecisionMaker getDecisionMaker() {
        return DecisionMaker.REACTIVE_PLAYER;
    }

}
