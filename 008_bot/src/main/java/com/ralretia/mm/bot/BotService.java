/*
 * Answers one bot query by replaying it: the scenario is set, the request's actions are applied,
 * an optional query type is set, and the actions returned by queryBot become the response.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBSed;

public class BotService {
	private final SimulationLogger logger;
	
	public BotService(SimulationLogger logger) {
		this.logger = logger;
	}
	
	public PBSed.BotQueryResponse query(PBSed.BotQueryRequest request) {
		// A new replay is built for every call, so no game state carries over between queries.
		BotReplay replay = BotReplayImpl.newReplay(logger);		
		replay.setScenario(request.getScenario());
		replay.applyActions(request.getActionList());
		if (request.hasQueryType()) {
			replay.setQueryType(request.getQueryType());
		}
		PBSed.BotQueryResponse.Builder builder = PBSed.BotQueryResponse.newBuilder();
		builder.addAllAction(replay.queryBot());
		return builder.build();
	}
	
	
}
