package com.ralretia.mm.application.lobby;

import ca.odell.glazedlists.impl.gui.SortingState;
import ca.odell.glazedlists.impl.gui.SortingStrategy;

/**
 * Sorts by one column at a time: each click on a column header sorts by it, then sorts it the
 * other way, then clears the sorting.
 */
public class ClearableMouseSortingStrategy implements SortingStrategy {

	public void columnClicked(SortingState sortingState, int column, int clicks, boolean shift, boolean control) {
		SortingState.SortingColumn clicked = sortingState.getColumns().get(column);
		if (clicked.getComparators().isEmpty())
			return;
		boolean sortedByIt = sortingState.getRecentlyClickedColumns().size() == 1
				&& sortingState.getRecentlyClickedColumns().get(0) == clicked;
		boolean reverse = clicked.isReverse();
		sortingState.clearComparators();
		if (!sortedByIt)
			sortingState.appendComparator(column, 0, false);
		else if (!reverse)
			sortingState.appendComparator(column, 0, true);
		sortingState.fireSortingChanged();
	}
}
