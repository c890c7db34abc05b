/*
 * Keeps tables whose scenario board type equals the string a subclass returns from
 * getMatchingType. keep is final, so subclasses only choose that string.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

/**
 * The type of the board must match
 */
public abstract class BoardScenarioGameFilter extends AbstractScenarioGameFilter implements ScenarioFilter {

	public BoardScenarioGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public final boolean keep(StatScenario scenario) {
		return getMatchingType().equals(scenario.getScenario().getBoard().getType());
	}
	
	public abstract String getMatchingType();

}
