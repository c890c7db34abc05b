/*
 * Base for table filters that decide by the table's scenario. keep(Table) reads the scenario id
 * from the table's game data extension, finds the matching entry in the list given at
 * construction, and passes it to the subclass's keep(StatScenario).
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBGame.Table;
import com.ralretia.game.pb.PBMM.MMGameData;
import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public abstract class AbstractScenarioGameFilter implements GameFilter {
	
	private List<StatScenario> scenarios;

	public AbstractScenarioGameFilter(List<StatScenario> listOfScenario) {
		scenarios = listOfScenario;
	}

	public StatScenario getScenario(int id) {
		// Linear scan: the first entry with the id wins, and null means there is no match.
		for (StatScenario s : scenarios) {
			if (s.getScenarioId() == id) return s;
		}
		return null;
	}

	public StatScenario getScenario(Table g) {
		return getScenario(g.getGameData().getExtension(MMGameData.mmGameData).getScenario());
	}

	@Override
	public boolean keep(Table t) {
		// A table whose scenario id is not in the list is not kept.
		StatScenario s = getScenario(t);
		return s != null && keep(s);
	}
	
	public abstract boolean keep(StatScenario t);
	
}
