/*
 * A certain outcome (odds 1.0) that activates a chosen set of board positions and then moves on to
 * a fresh standard attack with no last attacker.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FirefightOutcome implements Outcome {
    private final List<BoardCoord> fActivated;
    
    public FirefightOutcome(Collection<BoardCoord> activated) {
        // Copying into a new list means later changes to the caller's collection cannot alter
        // which positions get activated.
        fActivated = new ArrayList<>(activated);
        
    }

    @Override
    public void applyOutcome(BotAction action) {
        for(BoardCoord pos : fActivated)
            action.activate(pos);
    }

    @Override
    public double getOdds() {
        return 1.0;
    }

    @Override
    public Income nextIncome(MMGameContext ctx, CoreRules rules) {
        return StandardAttack.newStandardAttack();
    }

}
