/*
 * Keeps tables whose scenario metadata status is exactly "online"; the literal-first equals makes
 * a null status simply fail.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

/**
 * Official scenario
 */
public class OfficialScenarioGameFilter extends AbstractScenarioGameFilter implements ScenarioFilter {

	public OfficialScenarioGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario s) {
		return "online".equals(s.getScenario().getMetaData().getStatus());
	}

}
