/*
 * A yes-or-no test on a scenario's statistics record, independent of any table.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

public interface ScenarioFilter {

	public boolean keep(StatScenario t);
	
}
