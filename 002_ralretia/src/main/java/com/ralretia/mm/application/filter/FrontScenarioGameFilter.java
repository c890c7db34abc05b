/*
 * Keeps tables whose scenario metadata status is exactly "public"; because equals is called on the
 * literal, a null status fails rather than throwing.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

/**
 * User front scenario
 */
public class FrontScenarioGameFilter extends AbstractScenarioGameFilter implements ScenarioFilter {

	public FrontScenarioGameFilter(List<StatScenario> scenarios) {
		super(scenarios);
	}

	@Override
	public boolean keep(StatScenario s) {
		return "public".equals(s.getScenario().getMetaData().getStatus());
	}

}
