package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * Attack choices for the air power card: one air attack on each enemy unit still activated, or a
 * commit once none is left. When the card falls back to activating the player's own units, they
 * attack as usual.
 */
public class AirPowerAttackIncome implements Income {

    @Override
    public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules) {
        List<Outcome> result = new ArrayList<>();
        boolean isFallback = false;
        CoreBoard board = ctx.getBoard();
        Side side = ctx.getCurrentSide();
        List<Unit> activated = board.getActivatedUnits();
        List<BoardCoord> targets = new ArrayList<>(activated.size());
        for (Unit unit : activated)
        {
            // The air power unit stands at EXTRA; it is not a target.
            if(unit.getCoord() == BoardCoord.EXTRA)
                continue;
            if(unit.getSide() != side)
                targets.add(unit.getCoord());
            else
                isFallback = true;
        }
        
        if(isFallback) {
            // A null last attacker gives no move-again or overrun options.
            return StandardAttack.newStandardAttackAgain(null).getSubOutcomes(ctx, rules);
        }

        int nbrDice = 1;
        // Allies roll 2 dice per target and the other side rolls 1.
        if(side == Side.ALLIES)
            nbrDice = 2;

        for(BoardCoord pos : targets)
        {
            result.add(new AirPowerAttackOutcome(pos, nbrDice));
        }
        
        // Each air attack deactivates its target, so the list runs out after the last one.
        if(result.size() == 0)
            result.add(new StandardAttack.CommitAttackOutcome());
        
        return result;
    }

    @Override
    public DecisionMaker getDecisionMaker() {
        return DecisionMaker.ACTIVE_PLAYER;
    }

}
