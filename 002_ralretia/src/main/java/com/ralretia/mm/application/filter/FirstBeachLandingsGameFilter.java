/*
 * Widens the first-mission set: a scenario is kept if its id is 6158 from the parent, or 6160 or
 * 6749 from the list here.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class FirstBeachLandingsGameFilter extends FirstMissionGameFilter implements ScenarioFilter {

	private static final int[] SCENARIOS = { 6160, 6749 };
	
	public FirstBeachLandingsGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario s) {
		return super.keep(s) || containsScenario(SCENARIOS, s);
	}

}
