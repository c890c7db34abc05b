package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

/**
 *  Same rule as heading inland but for some additional scenarios
 *  The level of the player is not considered
 */
public class FreeingFranceGameFilter extends HeadingInlandGameFilter implements ScenarioFilter {

	private static final int[] SCENARIOS = { 6147, 6156, 6149, 6153, 6151 };
	
	public FreeingFranceGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario s) {
		// Keeps every id of the heading inland, D-Day veteran, beach landings and first mission
		// filters, plus these five.
		return super.keep(s) || containsScenario(SCENARIOS, s);
	}

}
