/*
 * Replays a game for a bot: set the scenario, apply recorded actions, optionally force the query
 * type, then ask the bot for actions and read its strategy boards.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;

import java.util.List;

public interface BotReplay {
    
    public void setScenario(PBSed.SedScenario pbSedScenario);
    
    public void applyActions(Iterable<PBMMSed.Action> pbActions);

    public PBSed.BotQueryRequest.QueryType getQueryType();

    /**
     * Used if the query type cannot be deduced automatically
     * @param queryType
     */
    public void setQueryType(PBSed.BotQueryRequest.QueryType queryType);
    
    public List<PBMMSed.Action> queryBot();
    
    public List<PBSed.SedBoardMap> getStrategy();
}
