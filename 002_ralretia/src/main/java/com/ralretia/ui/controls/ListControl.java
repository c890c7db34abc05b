/*
 * Shows a fixed list of text lines read from the messages at construction, one row each, and
 * highlights the chosen one. An enabled click on a line makes it the selection and fires the
 * control's action. Row height is the font height plus 2, and mousePressed and paint use the same
 * row geometry, so the hit rows match the drawn ones.
 */
package com.ralretia.ui.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Lines of which one may be chosen: the messages name.1, name.2 ... A click on a line chooses it
 * and sends the control's action. Keys: name.font, name.color, name.selection.color.
 */
public class ListControl extends Control {

	private final List<String> fItems = new ArrayList<String>();
	private final Font fFont;
	private final Color fColor;
	private final Color fSelection;
	/**
	 * -1 means nothing has been chosen yet; getSelected returns it as is.
	 */
	private int fSelected = -1;

	public ListControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		// Messages are read from name.1 upwards until the first missing number, so a gap ends the
		// list: with name.1, name.2 and name.4 only two lines are kept.
		for (int i = 1; text.getString(name + "." + i) != null; i++) {
			fItems.add(text.getString(name + "." + i));
		}
		fFont = father.getFont(ui.getProperty(name + ".font", "standard"));
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.black;
		Color selection = GraphicUtilities.getColor(ui, name + ".selection.color");
		fSelection = selection != null ? selection : Color.lightGray;
	}

	@Override
	public String getType() {
		return "list";
	}

	public int getSelected() {
		return fSelected;
	}

	private int rowHeight() {
		return GraphicUtilities.getFontMetrics(fFont).getHeight() + 2;
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		// Integer division maps the y offset to a row: with a row height of 16, a click 40 pixels
		// below the zone's top falls on row 2.
		int row = (e.getY() - fZone.y) / rowHeight();
		// A disabled control (fStatus false) leaves the selection alone and fires nothing, but
		// still returns true like every press here.
		if (fStatus && row >= 0 && row < fItems.size()) {
			fSelected = row;
			fireAction(e);
		}
		return true;
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		// The caller's colour is saved here and restored after the loop.
		Color old = g.getColor();
		int h = rowHeight();
		// Only rows that fit whole in the zone's height are drawn; items after them are not
		// painted.
		for (int i = 0; i < fItems.size() && (i + 1) * h <= fZone.height; i++) {
			Rectangle row = new Rectangle(fZone.x, fZone.y + i * h, fZone.width, h);
			if (i == fSelected) {
				g.setColor(fSelection);
				g.fillRect(row.x, row.y, row.width, row.height);
			}
			g.setColor(fColor);
			GraphicUtilities.drawCellText(g, row, fItems.get(i), fFont, GraphicUtilities.LEFT);
		}
		g.setColor(old);
	}

	@Override
	public void release() {
	}
}
