/*
 * Supplies the strings that a Glazed Lists text filter matches a scenario against. These are the
 * lowercased front name, when game info has one, and the scenario name from its English or French
 * text.
 */
package com.ralretia.mm.application.ui;

import ca.odell.glazedlists.TextFilterator;

import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.PBStat;

import java.util.List;

public class ScenarioTextFilterator implements TextFilterator<PBStat.StatScenario>  {

    public void getFilterStrings(List<String> baseList, PBStat.StatScenario ss) {
    	PBSed.SedScenario s = ss.getScenario();
    	
    	// Front
        if (s.hasGameInfo() && s.getGameInfo().hasFront())
            baseList.add(s.getGameInfo().getFront().name().toLowerCase());
        // Name
        PBSed.SedLocaleText text = ScenarioUtils.getScenarioText(s);
        // getScenarioText throws instead of returning null when the scenario has neither English
        // nor French text.
        if (text != null) {
        	if(text.hasName()) {
        		baseList.add(text.getName());
        	}
        }
    }
}
