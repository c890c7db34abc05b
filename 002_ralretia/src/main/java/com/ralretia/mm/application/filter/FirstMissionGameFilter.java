/*
 * Keeps only tables whose scenario id is 6158. This protected array is the root of an id chain
 * that subclasses widen with their own lists.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class FirstMissionGameFilter extends AbstractScenarioListGameFilter implements ScenarioFilter {

	protected static final int[] SCENARIOS = { 6158 };

	public FirstMissionGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario t) {
		return containsScenario(SCENARIOS, t);
	}

}
