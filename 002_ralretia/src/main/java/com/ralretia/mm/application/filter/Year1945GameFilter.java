/*
 * Accepts a scenario only when the inherited keepYear check passes for the year 1945.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class Year1945GameFilter extends AbstractScenarioYearGameFilter implements ScenarioFilter {

	public Year1945GameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	public boolean keep(StatScenario scenario) {
		return super.keepYear(scenario, 1945);
	}

}
