/*
 * Turns a glazed EventList and a TableFormat into the row and column queries a table control
 * makes: counts, column names, elements and cell values. Rows are read from the list by index, and
 * cells go through the format's getColumnValue for that row's element. Column class, orientation
 * and width fall back to defaults unless the format is an AdvancedTableFormat or a DOWTableFormat.
 */
package com.ralretia.ui.controls;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.gui.TableFormat;

/**
 * The rows (a glazed list) and the columns (its table format) that an EventListControl shows.
 */
public class EventListModel<T> {

	/**
	 * Where a cell's content sits.
	 */
	public enum Orientation {
		LEFT, CENTER, RIGHT
	}

	private final EventList<T> fList;
	private final TableFormat<? super T> fFormat;

	public EventListModel(EventList<T> list, TableFormat<? super T> format) {
		fList = list;
		fFormat = format;
	}

	public EventList<T> getList() {
		return fList;
	}

	public int getRowCount() {
		return fList.size();
	}

	public int getColumnCount() {
		return fFormat.getColumnCount();
	}

	public String getColumnName(int col) {
		return fFormat.getColumnName(col);
	}

	public T getElement(int row) {
		return fList.get(row);
	}

	public Object getValueAt(int row, int col) {
		return fFormat.getColumnValue(fList.get(row), col);
	}

	public Class<?> getColumnClass(int col) {
		return fFormat instanceof AdvancedTableFormat ? ((AdvancedTableFormat<?>) fFormat).getColumnClass(col)
				: Object.class;
	}

	public Orientation getColumnOrientation(int col) {
		return fFormat instanceof DOWTableFormat ? ((DOWTableFormat) fFormat).getColumnOrientation(col)
				: Orientation.LEFT;
	}

	/**
	 * The column's width in a table of the given width.
	 */
	public int getColumnWidth(int col, int width) {
		if (!(fFormat instanceof DOWTableFormat)) {
			// Without a DOWTableFormat the width is shared evenly, and max(1, ...) keeps a format
			// with no columns from dividing by zero: 600 pixels over 4 columns gives 150 each.
			return width / Math.max(1, getColumnCount());
		}
		DOWTableFormat format = (DOWTableFormat) fFormat;
		// getColumnSize is taken as a percentage of the table width, floored at the column's
		// minimum: 25 of 600 gives 150, but a minimum of 200 wins.
		return Math.max(format.getMinColumnSize(col), width * format.getColumnSize(col) / 100);
	}
}
