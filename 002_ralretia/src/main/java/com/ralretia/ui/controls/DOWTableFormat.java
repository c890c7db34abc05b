package com.ralretia.ui.controls;

/**
 * How an EventListControl lays a table's columns out.
 */
public interface DOWTableFormat {

	EventListModel.Orientation getColumnOrientation(int col);

	/**
	 * The column's share of the width, in percent.
	 */
	int getColumnSize(int col);

	/**
	 * The column's least width, in pixels.
	 */
	int getMinColumnSize(int col);
}
