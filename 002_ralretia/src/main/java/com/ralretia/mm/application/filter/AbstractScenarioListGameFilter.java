/*
 * Adds an id-membership test for subclasses that keep the scenarios listed in a fixed int array.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

import org.apache.commons.lang.ArrayUtils;

/*
 * Match against a list of scenarios
 */
public abstract class AbstractScenarioListGameFilter extends AbstractScenarioGameFilter {

	public AbstractScenarioListGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	/**
	 * True when the scenario's id equals any element; an empty array matches nothing.
	 */
	protected boolean containsScenario(int[] scenarios, StatScenario scenario) {
		return ArrayUtils.contains(scenarios, scenario.getScenarioId());
	}
		
}
