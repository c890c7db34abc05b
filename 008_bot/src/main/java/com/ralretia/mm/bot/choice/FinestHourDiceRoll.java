/*
 * Enumerates every dice result for the Their Finest Hour card, using as many dice as the context's
 * current card count. Each result becomes a FinestHourDiceOutcome, the outcomes are sorted, and
 * the caller gets a list it cannot modify.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.DiceMath;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.cards.tactic.TheirFinestHourTacticCard;
import com.ralretia.mm.core.CoreRules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FinestHourDiceRoll implements Income {
    
    @Override
    public DecisionMaker getDecisionMaker() {
        return DecisionMaker.DICE;
    }

    @Override
    public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules) {
        List<FinestHourDiceOutcome> result = new ArrayList<>();
        int nbrDice = ctx.getCurrentNbrCards();
        Collection<TheirFinestHourTacticCard.DiceOutcome> diceOutcomes = getDiceOutcomes(nbrDice);
        for(TheirFinestHourTacticCard.DiceOutcome diceOutcome : diceOutcomes) {
            result.add(new FinestHourDiceOutcome(diceOutcome));
        }
        Collections.sort(result);
        // Widening to a wildcard list is allowed because the list is only read from here on, so
        // unmodifiableList can hand it back as List<Outcome>.
        List<? extends Outcome> safelyCasted = result;
        return Collections.unmodifiableList(safelyCasted);
    }
    
    static Collection<TheirFinestHourTacticCard.DiceOutcome> getDiceOutcomes(int nbrDice)
    {
        Collection<TheirFinestHourTacticCard.DiceOutcome> result = new ArrayList<TheirFinestHourTacticCard.DiceOutcome>();
        // Ici on va tout calculer direct parce que ça joue sur 3 faces donc pas facile en full generique ...
        DiceMath.ThreeFaceOdds helper = new DiceMath.ThreeFaceOdds(2,1,1);
        
        int maxI = nbrDice;
        // The nested loops visit each count triple whose sum is at most nbrDice; any dice left
        // over fall in none of the three counts. For nbrDice 2 that gives 10 triples, from (0,0,0)
        // through (2,0,0).
        for(int nbrI=0; nbrI<=maxI; nbrI++)
        {
            int maxT = maxI - nbrI;
            for(int nbrT=0; nbrT<=maxT; nbrT++)
            {
                int maxS = maxT - nbrT;
                for(int nbrS=0; nbrS<=maxS; nbrS++)
                {
                    // Every triple takes its odds from the one helper built above. With nbrDice 0,
                    // the only triple is (0,0,0).
                    double odds = helper.get3FaceOdds(nbrDice,nbrI,nbrT,nbrS);
                    result.add(new TheirFinestHourTacticCard.DiceOutcome(odds, nbrI, nbrT, nbrS));
                }
            }
        }
        
        return result;
    }
}
