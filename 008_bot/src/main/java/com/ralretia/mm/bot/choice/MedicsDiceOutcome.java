/*
 * One medics roll result: it carries its precomputed odds, tells the bot action to heal the stored
 * unit by the stored amount, and returns null from nextIncome, so nothing follows it.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

public class MedicsDiceOutcome implements Outcome {
    private final int fHeal;
    private final double fOdds;
    private final BoardCoord fHealed;
    
    MedicsDiceOutcome(int heal, double odds, BoardCoord healed)
    {
        fHeal = heal;
        fOdds = odds;
        fHealed = healed;
    }

    @Override
    public double getOdds() {
        return fOdds;
    }

    @Override
    public void applyOutcome(BotAction action) {
        action.heal(fHealed, fHeal);
    }

    @Override
    public Income nextIncome(MMGameContext ctx, CoreRules rules) {
        return null;
    }
}
