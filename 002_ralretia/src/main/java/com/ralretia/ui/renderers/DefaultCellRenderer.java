/*
 * The default renderer for list cells. It copies the foreground, selection foreground and font
 * from the parent when the parent is an EventListControl, and otherwise uses black, white and the
 * view's standard font. render fills the row background, sets the colour and font, then draws
 * value.toString() aligned by orientation. The setters change only this renderer's copies.
 * fillBackground and setForeground are public, so subclasses such as the icon renderer can reuse
 * them.
 */
package com.ralretia.ui.renderers;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.ui.controls.EventListControl;
import com.ralretia.ui.controls.EventListModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

/**
 * Draws a cell's value as text, on the row's background, in the colours and font of the list
 * (see EventListControl).
 */
public class DefaultCellRenderer implements CellRenderer {

	private final EventListControl fList;
	private Color fForeground;
	private Color fSelectionForeground;
	private Font fFont;

	public DefaultCellRenderer(Control parent) {
		// Null when the parent is another kind of control; fillBackground then draws nothing.
		fList = parent instanceof EventListControl ? (EventListControl) parent : null;
		fForeground = fList != null ? fList.getForeground() : Color.black;
		fSelectionForeground = fList != null ? fList.getSelectionForeground() : Color.white;
		fFont = fList != null ? fList.getFont() : parent.getView().getStandardFont();
	}

	public Color getForeground() {
		return fForeground;
	}

	public void setForeground(Color color) {
		fForeground = color;
	}

	/**
	 * Takes the colour of the text of a row, selected or not.
	 */
	public void setForeground(GraphicContext g, boolean selected) {
		g.setColor(selected ? fSelectionForeground : fForeground);
		g.setFont(fFont);
	}

	public Color getSelectionForeground() {
		return fSelectionForeground;
	}

	public void setSelectionForeground(Color color) {
		fSelectionForeground = color;
	}

	public Font getFont() {
		return fFont;
	}

	public void setFont(Font font) {
		fFont = font;
	}

	/**
	 * Fills the cell with its row's background.
	 */
	public void fillBackground(GraphicContext g, Rectangle bounds, int row, boolean selected) {
		// The background is asked from the list on each call, per row and selection, unlike the
		// colours copied in the constructor.
		Color background = fList != null ? fList.getBackground(row, selected) : null;
		if (background != null) {
			// Restores the colour, so the caller's colour is left as it was.
			Color old = g.getColor();
			g.setColor(background);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			g.setColor(old);
		}
	}

	public void render(GraphicContext g, Object list, Object value, int row, int column, boolean selected,
			Rectangle bounds, EventListModel.Orientation orientation) {
		// Saved because setForeground changes the colour; the font it sets is not restored.
		Color old = g.getColor();
		fillBackground(g, bounds, row, selected);
		setForeground(g, selected);
		// A null value gets only its background.
		if (value != null) {
			// CENTER and RIGHT map to their alignments; any other orientation, null included,
			// aligns left.
			int align = orientation == EventListModel.Orientation.CENTER ? GraphicUtilities.CENTER
					: orientation == EventListModel.Orientation.RIGHT ? GraphicUtilities.RIGHT : GraphicUtilities.LEFT;
			// Insets the text 2 pixels on each side: a cell at x 10 and 100 wide draws within x 12
			// and 96 wide.
			GraphicUtilities.drawCellText(g, new Rectangle(bounds.x + 2, bounds.y, bounds.width - 4, bounds.height),
					value.toString(), fFont, align);
		}
		g.setColor(old);
	}
}
