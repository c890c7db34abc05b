/*
 * One branch of an Income: its odds, how it changes a BotAction, and the Income that follows.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.core.CoreRules;

public interface Outcome {
    public double getOdds();
    public void applyOutcome(BotAction action);
    public Income nextIncome(MMGameContext ctx, CoreRules rules);
}
