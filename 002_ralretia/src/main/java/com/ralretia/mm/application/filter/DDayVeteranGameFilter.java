/*
 * Keeps ids 6158, 6160 and 6749 through its parents, plus 6148 and 6159 listed here; a match at
 * any level is enough.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class DDayVeteranGameFilter extends FirstBeachLandingsGameFilter {

	private static final int[] SCENARIOS = { 6148, 6159 };

	public DDayVeteranGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario s) {
		return super.keep(s) || containsScenario(SCENARIOS, s);
	}
	
}
