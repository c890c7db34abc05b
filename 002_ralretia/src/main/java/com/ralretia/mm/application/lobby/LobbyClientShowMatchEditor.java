/*
 * Filters lobby clients by a show-mode index. Index 0 matches all, 1 keeps clients not in any
 * game, 2 keeps buddies, and 3 keeps players allowed expert games. Any other index fires nothing,
 * so the current filter stays in place.
 */
package com.ralretia.mm.application.lobby;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import com.ralretia.game.pb.PBApi.LobbyClient;
import com.ralretia.game.pb.PBGame.Client;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMM.MMClient;
import com.ralretia.mm.MMAccessRights;

public class LobbyClientShowMatchEditor extends AbstractMatcherEditor<LobbyClient> {

	public void changed(int index) {
		if (index == 0) fireMatchAll();
		else if (index == 1)  fireChanged(new LobbyMatcher());
		else if (index == 2)  fireChanged(new BuddiesMatcher());
		else if (index == 3)  fireChanged(new ExpertModeMatcher());

	}

	private static class BuddiesMatcher implements Matcher<LobbyClient> {
		public boolean matches(LobbyClient item) {
			return item.hasBuddy();
		}
	}

	private static class LobbyMatcher implements Matcher<LobbyClient> {

		public boolean matches(LobbyClient item) {
			Client client = item.getClient();
			// A client without the extension counts as idle in the lobby. A set expert, solo or
			// multiplayer flag means the client is in a game.
			if (client.hasExtension(PBMM.mmClient)) {
				MMClient mmClient = client.getExtension(PBMM.mmClient);
				if (mmClient.getExpert()) return false;
				if (mmClient.getSolo()) return false;
				if (mmClient.getMultiplayer()) return false;
			}
			return true;
		}

	}

	private static class ExpertModeMatcher implements Matcher<LobbyClient> {
		public boolean matches(LobbyClient item) {
			return MMAccessRights.canPlayExpertGames(item.getClient().getPlayer());
		}
	}

}
