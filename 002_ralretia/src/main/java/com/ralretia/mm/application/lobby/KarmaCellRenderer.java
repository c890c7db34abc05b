/*
 * Draws a karma cell as a category label coloured by the karma value. The Integer cell sets both
 * the normal and the selected foreground colours, then is mapped to a category and its display
 * string, and the base renderer draws that string.
 */
package com.ralretia.mm.application.lobby;

import com.ralretia.applet.Control;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.ui.KarmaUtils;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.ui.renderers.DefaultCellRenderer;

import java.awt.Rectangle;

public class KarmaCellRenderer extends DefaultCellRenderer {

	public KarmaCellRenderer(Control parent) {
		super(parent);
	}

	@Override
	public void render(GraphicContext g, Object list, Object cell, int row,
			int column, boolean selected, Rectangle bounds,	EventListModel.Orientation orientation) {

	    String value = null;
	    // The cell must be an Integer: other types throw ClassCastException, and a null cell fails
	    // on unboxing.
	    setForeground(KarmaUtils.getKarmaColor(((Integer)cell).intValue()));
	    setSelectionForeground(KarmaUtils.getKarmaColor((Integer)cell));
	    value = KarmaUtils.getKarmaString(KarmaUtils.findKarmaCategory((Integer)cell));

	    super.render(g, list, value, row, column, selected, bounds, orientation);
	}
}
