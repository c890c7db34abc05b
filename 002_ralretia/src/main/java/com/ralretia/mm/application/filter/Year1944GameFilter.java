/*
 * Keeps only scenarios that pass the inherited keepYear check for 1944. The scenario list goes
 * straight to the base constructor.
 */
package com.ralretia.mm.application.filter;

import com.ralretia.game.pb.PBStat.StatScenario;

import java.util.List;

public class Year1944GameFilter extends AbstractScenarioYearGameFilter implements ScenarioFilter {

    public Year1944GameFilter(List<StatScenario> scenarios) {
        super(scenarios);
    }

    @Override
    public boolean keep(StatScenario scenario) {
        return super.keepYear(scenario, 1944);
    }

}
