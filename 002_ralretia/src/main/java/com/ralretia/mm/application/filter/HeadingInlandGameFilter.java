/*
 * Keeps every id its DDayVeteran parent keeps, plus the six ids listed here; membership in any
 * array along the chain is enough.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class HeadingInlandGameFilter extends DDayVeteranGameFilter implements ScenarioFilter {

	private static final int[] SCENARIOS = { 7271, 6157, 6152, 6155, 6161, 6162 };
	
	public HeadingInlandGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario s) {
		return super.keep(s) || containsScenario(SCENARIOS, s);
	}

}
