/*
 * Inverts the owner test: it keeps listed scenarios not owned by the set player, so setPlayer is
 * still needed first.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class OthersScenarioGameFilter extends MyScenarioGameFilter implements ScenarioFilter {

	public OthersScenarioGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario s) {
		return !super.keep(s);
	}

}
