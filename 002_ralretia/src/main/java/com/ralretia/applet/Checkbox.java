/*
 * Draws a check box with a text label beside it, and falls back to the parent's image painting
 * when an off image is configured; the state it shows is the one the parent class keeps.
 */
package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

/**
 * A box that a click ticks or clears, with a label on its right (name.text, name.font,
 * name.color). With name.on and name.off images these are drawn instead of the box.
 */
public class Checkbox extends StateButtonControl {

	private static final int BOX = 12;

	private final String fText;
	private final Font fFont;
	private final Color fColor;

	public Checkbox(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		String key = ui.getProperty(name + ".text");
		fText = key != null ? text.getString(key) : null;
		fFont = father.getFont(ui.getProperty(name + ".font", "standard"));
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.black;
	}

	@Override
	public String getType() {
		return "checkbox";
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		if (fOff != null) {
			super.paint(g);
			return;
		}
		Color old = g.getColor();
		// Centers the 12-pixel box vertically: a zone 20 high at y 100 puts the box at y 104.
		int y = fZone.y + (fZone.height - BOX) / 2;
		g.setColor(fStatus ? fColor : Color.gray);
		g.drawRect(fZone.x, y, BOX, BOX);
		// When ticked, a cross is drawn inset 2 pixels from each corner of the box.
		if (fState) {
			g.drawLine(fZone.x + 2, y + 2, fZone.x + BOX - 2, y + BOX - 2);
			g.drawLine(fZone.x + BOX - 2, y + 2, fZone.x + 2, y + BOX - 2);
		}
		if (fText != null) {
			// The label starts 6 pixels right of the box, at x + 18, and its width shrinks by the
			// same 18.
			GraphicUtilities.drawCellText(g, new Rectangle(fZone.x + BOX + 6, fZone.y, fZone.width - BOX - 6,
					fZone.height), fText, fFont, GraphicUtilities.LEFT);
		}
		g.setColor(old);
	}
}
