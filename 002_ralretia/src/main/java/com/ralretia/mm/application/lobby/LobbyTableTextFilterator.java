/*
 * Supplies searchable text for a lobby table. It adds the front name in lower case when the
 * scenario's game info has a front, and the localized scenario name when a text with a name is
 * found.
 */
package com.ralretia.mm.application.lobby;

import ca.odell.glazedlists.TextFilterator;

import com.ralretia.game.pb.PBApi.LobbyTable;
import com.ralretia.game.pb.PBSed.SedLocaleText;
import com.ralretia.game.pb.PBSed.SedScenario;
import com.ralretia.game.pb.PBStat.StatScenario;
import com.ralretia.mm.application.ui.ScenarioUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LobbyTableTextFilterator implements TextFilterator<LobbyTable> {

	private final static Logger log = LoggerFactory.getLogger(LobbyTableTextFilterator.class);

	public void getFilterStrings(List<String> baseList, LobbyTable element) {
		StatScenario ss = element.getScenario();
		SedScenario s = ss.getScenario();
		if (s.hasGameInfo() && s.getGameInfo().hasFront()) {
			baseList.add(s.getGameInfo().getFront().name().toLowerCase());
		}

		// A null text or a text without a name adds nothing.
		SedLocaleText text = ScenarioUtils.getScenarioText(s);
		if (text != null && text.hasName()) baseList.add(text.getName());
	}



}
