/*
 * Negates the played test: keeps listed scenarios whose player game count is zero or below.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class UnplayedScenarioGameFilter extends PlayedScenarioGameFilter {

	public UnplayedScenarioGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario s) {
		return !super.keep(s);
	}

}
