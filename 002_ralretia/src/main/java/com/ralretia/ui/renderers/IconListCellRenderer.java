/*
 * Renders IconList values. It fills the row background like its parent, then lays the icons out
 * left to right with a 2-pixel gap, each centred in the cell's height. Any other value gets only
 * the background.
 */
package com.ralretia.ui.renderers;

import com.ralretia.applet.Control;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.ui.controls.EventListModel;

import java.awt.Rectangle;

/**
 * Draws an IconList value: its icons side by side, centred in the cell's height.
 */
public class IconListCellRenderer extends DefaultCellRenderer {

	private static final int GAP = 2;

	public IconListCellRenderer(Control parent) {
		super(parent);
	}

	@Override
	public void render(GraphicContext g, Object list, Object value, int row, int column, boolean selected,
			Rectangle bounds, EventListModel.Orientation orientation) {
		fillBackground(g, bounds, row, selected);
		if (!(value instanceof IconList)) {
			return;
		}
		// The width counts a gap after every icon, the last included: two icons 16 wide give 36.
		int width = 0;
		for (Pixmap icon : ((IconList) value).getIcons()) {
			width += icon.getWidth() + GAP;
		}
		// Centred in a cell 100 wide, those icons start 32 pixels in. Right-aligned, the trailing
		// gap becomes the right margin. Otherwise they start GAP pixels from the left edge.
		int x = orientation == EventListModel.Orientation.CENTER ? bounds.x + (bounds.width - width) / 2
				: orientation == EventListModel.Orientation.RIGHT ? bounds.x + bounds.width - width : bounds.x + GAP;
		for (Pixmap icon : ((IconList) value).getIcons()) {
			g.drawImage(icon, x, bounds.y + (bounds.height - icon.getHeight()) / 2, null);
			x += icon.getWidth() + GAP;
		}
	}
}
