/*
 * Keeps tables whose scenario's end date falls in 1940, or whose begin date does when no end date
 * parses.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class Year1940GameFilter extends AbstractScenarioYearGameFilter implements ScenarioFilter {

	public Year1940GameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario t) {
		return super.keepYear(t, 1940);
	}

}
