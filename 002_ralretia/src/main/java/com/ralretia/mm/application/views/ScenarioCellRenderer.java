/*
 * Formats scenario table values as text before the default renderer draws them.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.renderers.DefaultCellRenderer;

import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class ScenarioCellRenderer extends DefaultCellRenderer {
	/**
	 * Shared SHORT date format for the default locale, built once when the class loads.
	 */
	private static DateFormat format;
	
	static {
		format = DateFormat.getDateInstance(DateFormat.SHORT);
	}
	
	public ScenarioCellRenderer(Control parent) {
		super(parent);
	}

	/**
	 * data must be non-null, since the fallback calls toString.
	 */
	public void render(GraphicContext g, Object model, Object data, int index, int count, boolean hasFocus, Rectangle bounds, EventListModel.Orientation orientation) {
		String val = null;
		if (data instanceof Calendar) {
			val = format.format(((Calendar) data).getTime());
		}
		else if (data instanceof Double) {
			// Double values are treated as fractions, so 0.25 shows as "25%" in the current
			// locale.
			val = NumberFormat.getPercentInstance().format(data);
		}
		else {
			val = data.toString();
		}
		// Only the formatted string reaches the default renderer, never the original object.
		super.render(g, model, val, index, count, hasFocus, bounds, orientation);
	}
}
