/*
 * Keeps tables whose scenario's game info names the Mediterranean front. GameFilter is already
 * implemented through the base class, so listing it again changes nothing.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBSed.GameInfo.Front;
import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class MediterraneanGameFilter extends AbstractScenarioGameFilter implements GameFilter, ScenarioFilter {

	public MediterraneanGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario t) {
		return t.getScenario().getGameInfo().getFront() == Front.MEDITERRANEAN;
	}

}
