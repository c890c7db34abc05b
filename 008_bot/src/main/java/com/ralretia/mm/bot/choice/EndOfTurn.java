/*
 * Marks the end of a turn in the choice chain: it offers no outcomes and no decision maker, and
 * returns null for both.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.core.CoreRules;

import java.util.List;

public class EndOfTurn implements Income {

    @Override
    public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules) {
        return null;
    }

    @Override
    public DecisionMaker getDecisionMaker() {
        return null;
    }

}
