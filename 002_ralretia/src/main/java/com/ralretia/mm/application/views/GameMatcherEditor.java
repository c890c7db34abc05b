/*
 * Filters game tables for a Glazed Lists view using the check items of a popup menu. changed reads
 * every check item: all checked matches every table, none checked matches none, and a mix builds a
 * matcher. That matcher keeps open tables (accepting players) or closed ones, depending on fOpen,
 * and then applies the filter map keyed by each item's action. The matcher keeps the menu itself,
 * so check states are read each time a table is matched, not copied when the matcher is made.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import com.ralretia.applet.Popup;
import com.ralretia.game.pb.PBGame;
import com.ralretia.mm.application.filter.GameFilter;

import java.util.Map;

public class GameMatcherEditor extends AbstractMatcherEditor<PBGame.Table> {

	private Map<String, GameFilter> fFilters;
	private boolean fOpen;

	public GameMatcherEditor(boolean open, Map<String, GameFilter> filters) {
		fFilters = filters;
		fOpen = open;
	}

	public void changed(Popup menu) {

		// AND and OR of all check states pick the case; states true and false give and=false,
		// or=true, so a matcher is built. With no check items and stays true, so every table
		// matches.
		boolean andResult = true;
		boolean orResult = false;

		for(int i=0;i<menu.getComponentCount();i++) {
			Popup.Item mitem = menu.getComponent(i);
			if(mitem instanceof Popup.CheckItem) {
				boolean active = ((Popup.CheckItem)mitem).getState();
				andResult&=active;
				orResult|=active;
			}
		}

		if(andResult) {
			fireMatchAll();
		} else if(!andResult && !orResult) {
			fireMatchNone();
		} else {
			fireChanged(createGameMatcher(menu, fFilters));
		}
	}

	public GameMatcher createGameMatcher(Popup menu, Map<String, GameFilter> filterDef) {
		if(fOpen)
			return new OpenGameMatcher(menu, filterDef);
		else
			return new ClosedGameMatcher(menu, filterDef);
	}
	
	private static abstract class GameMatcher implements Matcher<PBGame.Table> {

		private Popup fMenu;
		private Map<String, GameFilter> fFilters;

		GameMatcher(Popup menu, Map<String, GameFilter> filterDef) {
			fMenu = menu;
			fFilters = filterDef;
		}

		// A table is kept if a checked filter accepts it, and dropped as soon as an unchecked one does.
		public boolean filter(PBGame.Table item) {
			// Item order matters only in that the loop can stop early; any unchecked filter that
			// accepts the table rejects it. For example, checked "A" accepts and unchecked "B"
			// accepts, so the result is false. A table that no filter accepts is also dropped.
			boolean outcome = false;

			for(int i=0;i<fMenu.getComponentCount();i++) {
				Popup.Item mitem = fMenu.getComponent(i);
				if(mitem instanceof Popup.CheckItem) {
					Popup.CheckItem citem = (Popup.CheckItem)mitem;
					// Each check item's action must be a key in the filter map; for a missing key
					// get returns null and the keep call throws.
					boolean result = fFilters.get(citem.getAction()).keep(item); 
					if(result && citem.getState()) {
						outcome = true;
					} else
						if(result && !citem.getState()) {
							return false;
						}
				}
			}

			return outcome;
		}
	}
	
	private static class ClosedGameMatcher extends GameMatcher {
		private ClosedGameMatcher(Popup menu, Map<String, GameFilter> filterDef) {
			super(menu, filterDef);
		}
		
		public boolean matches(PBGame.Table item) {
			// A closed table is one that no longer accepts players; only then are the menu filters
			// applied.
			return (!item.getAcceptPlayers()) && filter(item);
		}
	}

	
	private static class OpenGameMatcher extends GameMatcher {
		private OpenGameMatcher(Popup menu, Map<String, GameFilter> filterDef) {
			super(menu, filterDef);
		}
		
		public boolean matches(PBGame.Table item) {
			// Open tables are those accepting players, and they still have to pass the menu
			// filters.
			return (item.getAcceptPlayers()) && filter(item);
		}
	}

}
