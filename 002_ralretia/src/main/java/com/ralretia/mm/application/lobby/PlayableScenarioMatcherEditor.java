/*
 * Filters lobby tables by a chosen scenario filter. Index 0 matches all, and any other index n
 * uses the filter at position n of the list, keeping tables whose scenario stats that filter
 * keeps.
 */
package com.ralretia.mm.application.lobby;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import com.ralretia.game.pb.PBApi.LobbyTable;
import com.ralretia.mm.application.filter.ScenarioFilter;

import java.util.List;

public class PlayableScenarioMatcherEditor extends AbstractMatcherEditor<LobbyTable> {

	private List<ScenarioFilter> fFilters;

	public PlayableScenarioMatcherEditor(List<ScenarioFilter> filters) {
		this.fFilters = filters;
	}

	public void changed(int index) {
		if (index == 0) {
			fireMatchAll();
		} else {
			// The filter list is indexed directly, so its entry at position 0 is never used here.
			fireChanged(new PlayableScenarioMatcher(fFilters.get(index)));
		}
	}

	static private class PlayableScenarioMatcher implements Matcher<LobbyTable> {

		private ScenarioFilter filter;

		PlayableScenarioMatcher(ScenarioFilter filter) {
			this.filter = filter;
		}

		public boolean matches(LobbyTable item) {
			return filter.keep( item.getScenario() );
		}

	}

}
