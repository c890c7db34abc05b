/*
 * Keeps tables whose scenario's game info names the eastern front. Tables whose scenario id is not
 * in the list are dropped first by the base class.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBSed.GameInfo.Front;
import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class EasternGameFilter extends AbstractScenarioGameFilter implements ScenarioFilter {

	public EasternGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario t) {
		return t.getScenario().getGameInfo().getFront() == Front.EASTERN;
	}

}
