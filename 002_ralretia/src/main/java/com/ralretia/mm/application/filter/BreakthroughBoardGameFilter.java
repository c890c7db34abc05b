/*
 * Board filter that keeps tables whose scenario board type is exactly "brkthru", compared
 * case-sensitively.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class BreakthroughBoardGameFilter extends BoardScenarioGameFilter {

	public BreakthroughBoardGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public String getMatchingType() {
		return "brkthru";
	}

}
