/*
 * Wraps one TheirFinestHourTacticCard dice result as a bot outcome. Its odds come from that
 * result, and it makes no change to the action. Choosing it leads to a FinestHourActivation built
 * from the same result.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.bot.choice.activate.FinestHourActivation;
import com.ralretia.mm.cards.tactic.TheirFinestHourTacticCard;
import com.ralretia.mm.core.CoreRules;

public class FinestHourDiceOutcome implements Outcome, Comparable<FinestHourDiceOutcome>  {
    private final TheirFinestHourTacticCard.DiceOutcome fDiceOutcome;
    
    public FinestHourDiceOutcome(TheirFinestHourTacticCard.DiceOutcome diceOutcome) {
        fDiceOutcome = diceOutcome;
    }

    @Override
    public void applyOutcome(BotAction action) {
        
    }

    @Override
    public double getOdds() {
        return fDiceOutcome.getOdds();
    }

    @Override
    public Income nextIncome(MMGameContext ctx, CoreRules rules) {
        return new FinestHourActivation(fDiceOutcome);
    }
    
    public String toString() {
        return fDiceOutcome.toString();
    }

    /**
     * Ordering is handed to the wrapped dice results, which is what lets FinestHourDiceRoll sort
     * its outcome list.
     */
    @Override
    public int compareTo(FinestHourDiceOutcome o) {
        return fDiceOutcome.compareTo(o.fDiceOutcome);
    } 
}
