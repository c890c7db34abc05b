/*
 * Filters lobby clients by a language picked by list index. Index 0 matches everyone, and any
 * other index n matches players whose language equals n-1.
 */
package com.ralretia.mm.application.lobby;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import com.ralretia.game.pb.PBApi.LobbyClient;

public class LobbyClientLanguageMatcherEditor extends AbstractMatcherEditor<LobbyClient> {

	public void changed(int index) {
		if (index == 0) fireMatchAll();
		else fireChanged(new LanguageMatcher(index-1));

	}

	private static class LanguageMatcher implements Matcher<LobbyClient> {

		private int language;

		LanguageMatcher(int language) {
			this.language = language;
		}

		public boolean matches(LobbyClient item) {
			// A language value of 3 (index 4) matches every client without looking at the player.
			return (this.language == 3 || item.getClient().getPlayer().getLanguage() == this.language );
		}

	}
}
