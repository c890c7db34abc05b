/*
 * Supplies the player's name as the only text a lobby client is matched against, so text filtering
 * searches player names alone.
 */
package com.ralretia.mm.application.lobby;

import ca.odell.glazedlists.TextFilterator;

import com.ralretia.game.pb.PBApi.LobbyClient;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LobbyPlayerNameFilterator implements TextFilterator<LobbyClient> {


	private static final Logger log = LoggerFactory.getLogger(LobbyPlayerNameFilterator.class);

	public void getFilterStrings(List<String> baseList, LobbyClient element) {
		String name = element.getClient().getPlayer().getName();
		baseList.add(name);
	}



}
