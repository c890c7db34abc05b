package com.ralretia.ui.controls;

import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.gui.AbstractTableComparatorChooser;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.impl.gui.MouseOnlySortingStrategy;
import ca.odell.glazedlists.impl.gui.SortingStrategy;

/**
 * Sorts an EventListControl's rows by the column headers the user clicks, as glazed lists'
 * TableComparatorChooser does for a JTable. The sorting order reads and writes as text
 * (toString, fromString).
 */
public class TableComparatorChooser<E> extends AbstractTableComparatorChooser<E> {

	private final SortingStrategy fStrategy;

	private TableComparatorChooser(SortedList<E> sortedList, Object strategy, TableFormat<? super E> format) {
		super(sortedList, format);
		fStrategy = strategy instanceof SortingStrategy ? (SortingStrategy) strategy
				: new MouseOnlySortingStrategy(strategy != SINGLE_COLUMN);
	}

	/**
	 * Sorts the list by the control's column headers.
	 *
	 * @param strategy SINGLE_COLUMN, MULTIPLE_COLUMN_MOUSE or a glazed lists SortingStrategy
	 */
	public static <E> TableComparatorChooser<E> install(EventListControl control, SortedList<E> sortedList,
			Object strategy, TableFormat<? super E> format) {
		TableComparatorChooser<E> chooser = new TableComparatorChooser<E>(sortedList, strategy, format);
		control.setComparatorChooser(chooser);
		return chooser;
	}

	/**
	 * A click on a column header.
	 */
	public void columnClicked(int column, int clicks, boolean shift, boolean control) {
		fStrategy.columnClicked(sortingState, column, clicks, shift, control);
	}
}
