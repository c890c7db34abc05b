/*
 * Keeps every table whose scenario id is found in the list; the scenario itself is never
 * inspected.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class AllGameFilter extends AbstractScenarioGameFilter implements ScenarioFilter {

	public AllGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario s) {
		return true;
	}

}
