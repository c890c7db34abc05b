package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

/**
 * The retreat of the unit hit by a barrage. The barrage has a single target, so nothing follows.
 */
public class BarrageRetreatOutcome implements Outcome {
    private final BoardCoord fTarget;
    private final BoardCoord fRetreatTo;
    
    public BarrageRetreatOutcome(BoardCoord target, BoardCoord retreatTo) {
        fTarget = target;
        fRetreatTo = retreatTo;
    }

    @Override
    public void applyOutcome(BotAction action) {
        action.retreat(fTarget, fRetreatTo);
    }

    @Override
    public double getOdds() {
        return 1.0;
    }

    @Override
    public Income nextIncome(MMGameContext ctx, CoreRules rules) {
        // The barrage unit cannot take ground and attacks once.
        return null;
    }

}
