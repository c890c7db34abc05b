/*
 * Keeps tables whose scenario has a player game count above zero, so a single recorded game counts
 * as played.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

/**
 * Filter scenario that have or hasn't been played
 */
public class PlayedScenarioGameFilter extends AbstractScenarioGameFilter implements ScenarioFilter {

	public PlayedScenarioGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario s) {
		return s.getPlayerStat().getGameCount() > 0;
	}

}
