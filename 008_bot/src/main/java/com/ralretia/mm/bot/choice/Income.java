/*
 * A decision point in the bot's choice tree, listing the outcomes possible from a game context and
 * naming who picks among them.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.core.CoreRules;

import java.util.List;

public interface Income {
    public enum DecisionMaker { 
      ACTIVE_PLAYER, DICE, REACTIVE_PLAYER
    };
    
    public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules);
    
    public DecisionMaker getDecisionMaker();
}
