/*
 * Lays out its option labels side by side across the zone, or one above another, and draws a
 * square box before each label. The box of the selected option is filled. itemBounds is the one
 * geometry that painting and hit testing share, so a click lands on the option drawn under it. A
 * press on an option selects it and fires the control's action. When fStatus is false, the options
 * are drawn in grey and presses are swallowed.
 */
package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Options of which one is chosen; their labels are the messages name.1, name.2 ... They share
 * the zone along its longer side. Choosing one sends the control's action.
 */
public class RadioButtonGroupControl extends Control {

	/**
	 * Side in pixels of each box; the selection mark sits 3 pixels in and is DOT - 5 = 5 pixels
	 * wide.
	 */
	private static final int DOT = 10;

	private final List<String> fItems = new ArrayList<String>();
	private final Font fFont;
	private final Color fColor;
	/**
	 * Index into fItems, starting at 0, so the first option is selected at start; setSelected does
	 * not check the range, and an index with no option shows no mark.
	 */
	private int fSelected;

	public RadioButtonGroupControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		// Reads name.1, name.2 ... in turn and stops at the first missing number, so a gap in the
		// numbering ends the list.
		for (int i = 1; text.getString(name + "." + i) != null; i++) {
			fItems.add(text.getString(name + "." + i));
		}
		fFont = father.getFont(ui.getProperty(name + ".font", "standard"));
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.black;
	}

	@Override
	public String getType() {
		return "radiogroup";
	}

	public int getSelected() {
		return fSelected;
	}

	public void setSelected(int selected) {
		fSelected = selected;
	}

	private Rectangle itemBounds(int i) {
		// At least 1, so a group with no options does not divide by zero.
		int n = Math.max(1, fItems.size());
		// Splits along the longer side. Example: a 300x20 zone with 3 options gives cells 100
		// wide; the pixels left over by integer division stay empty at the end.
		if (fZone.width >= fZone.height) {
			int w = fZone.width / n;
			return new Rectangle(fZone.x + i * w, fZone.y, w, fZone.height);
		}
		int h = fZone.height / n;
		return new Rectangle(fZone.x, fZone.y + i * h, fZone.width, h);
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		if (!fStatus) {
			// A press on a disabled group is still reported as taken, so it reaches nothing else.
			return true;
		}
		for (int i = 0; i < fItems.size(); i++) {
			// Cells do not overlap, so a click selects at most one option; it fires even when that
			// option was already selected.
			if (itemBounds(i).contains(e.getPoint())) {
				fSelected = i;
				fireAction(e);
			}
		}
		return true;
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		Color old = g.getColor();
		g.setColor(fStatus ? fColor : Color.gray);
		for (int i = 0; i < fItems.size(); i++) {
			Rectangle r = itemBounds(i);
			// Centres the box vertically in the cell: a cell 20 high puts it 5 pixels down.
			int y = r.y + (r.height - DOT) / 2;
			g.drawRect(r.x, y, DOT, DOT);
			if (i == fSelected) {
				g.fillRect(r.x + 3, y + 3, DOT - 5, DOT - 5);
			}
			GraphicUtilities.drawCellText(g, new Rectangle(r.x + DOT + 6, r.y, r.width - DOT - 6, r.height),
					fItems.get(i), fFont, GraphicUtilities.LEFT);
		}
		g.setColor(old);
	}

	@Override
	public void release() {
	}
}
