/*
 * Turns the check items of a filter popup into a Glazed Lists matcher over scenarios, linking each
 * item to a filter through its action in the shared filter map. changed is called with the popup
 * after an edit. It fires match-all, match-none or a new ScenarioMatcher, which reads the item
 * states each time it tests a scenario.
 */
package com.ralretia.mm.application.views;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import com.ralretia.applet.Popup;
import com.ralretia.game.pb.PBStat;
import com.ralretia.mm.application.filter.GameFilter;
import com.ralretia.mm.application.filter.ScenarioFilter;
import com.ralretia.mm.application.ui.MenuMatcherEditor;

import java.util.Map;

public class ScenarioMatcherEditor extends AbstractMatcherEditor<PBStat.StatScenario>
	implements MenuMatcherEditor {

	private Map<String,GameFilter> filters;

	public ScenarioMatcherEditor(Map<String,GameFilter> filters) {
		this.filters = filters;
	}

	/* (non-Javadoc)
	 * @see com.ralretia.mm.application.ui.MenuMatcherEditor#changed(com.ralretia.applet.Popup)
	 */
	@Override
	public void changed(Popup menu) {
		// All items checked, or no check items at all, means match everything; none checked means
		// match nothing. Example: two of three items checked gives and=false and or=true, so a
		// ScenarioMatcher is fired.
		boolean andResult = true;
		boolean orResult = false;
		for(int i=0 ; i<menu.getComponentCount() ; i++) {
			Popup.Item mitem = menu.getComponent(i);
			if(mitem instanceof Popup.CheckItem) {
				boolean active = ((Popup.CheckItem)mitem).getState();
				andResult &= active;
				orResult |= active;
			}
		}
		
		if(andResult)
			fireMatchAll();
		else if(!andResult && !orResult)
			fireMatchNone();
		else
			fireChanged(new ScenarioMatcher(menu, filters));
	}
	
	private static class ScenarioMatcher implements Matcher<PBStat.StatScenario> {
		
		private Popup menu;
		private Map<String,GameFilter> filters;

		ScenarioMatcher(Popup menu, Map<String,GameFilter> filterDef) {
			this.menu = menu;
			this.filters = filterDef;
		}

		/* (non-Javadoc)
		 * @see ca.odell.glazedlists.matchers.Matcher#matches(java.lang.Object)
		 */
		@Override
		public boolean matches(PBStat.StatScenario scenario) {
			// A scenario passes only if some checked filter keeps it and no unchecked filter keeps
			// it; items whose action has no ScenarioFilter are skipped. Example: a scenario kept
			// by checked A and unchecked B is rejected, while one kept by A only passes.
			boolean outcome = false;
			
			for(int i=0 ; i<menu.getComponentCount() ; i++) {
				Popup.Item mitem = menu.getComponent(i);
				if(mitem instanceof Popup.CheckItem) {

					Popup.CheckItem citem = (Popup.CheckItem)mitem;
					GameFilter filter = null;
					if((filter=filters.get(citem.getAction())) instanceof ScenarioFilter) {
						boolean result = ((ScenarioFilter)filter).keep(scenario);
						if(result && citem.getState())
							outcome = true;

						// CheckItem is not set and result of filter is true so return false
						else if(result && !citem.getState())
							return false;
					}
				}
			}
			return outcome;
		}
	}

}
