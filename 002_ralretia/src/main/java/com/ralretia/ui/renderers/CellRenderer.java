package com.ralretia.ui.renderers;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.ui.controls.EventListModel;

import java.awt.Rectangle;

/**
 * Draws a cell of an EventListControl.
 */
public interface CellRenderer {

	/**
	 * @param list the control drawing
	 * @param value the cell's value
	 */
	void render(GraphicContext g, Object list, Object value, int row, int column, boolean selected, Rectangle bounds,
			EventListModel.Orientation orientation);
}
