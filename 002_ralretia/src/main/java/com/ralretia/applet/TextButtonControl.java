/*
 * Adds a label, centred over the zone, to what ButtonControl.paint draws. The label's text is the
 * message named by name.text, and the label is drawn in grey when fStatus is false.
 */
package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Font;

/**
 * A push button with a label: name.text (a message key), name.font, name.color.
 */
public class TextButtonControl extends ButtonControl {

	protected String fText;
	protected Font fFont;
	protected Color fColor;

	public TextButtonControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		String key = ui.getProperty(name + ".text");
		// Without name.text, fText stays null and only the button itself is painted.
		fText = key != null ? text.getString(key) : null;
		// The font defaults to "standard"; View.getFont looks the name up in font.* and falls back
		// to the standard font.
		fFont = father.getFont(ui.getProperty(name + ".font", "standard"));
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.black;
	}

	@Override
	public String getType() {
		return "textbutton";
	}

	public void setText(String text) {
		fText = text;
	}

	@Override
	public void paint(GraphicContext g) {
		// The button is drawn first so the label lands on top of it.
		super.paint(g);
		if (fVisible && fText != null) {
			Color old = g.getColor();
			g.setColor(fStatus ? fColor : Color.gray);
			GraphicUtilities.drawCellText(g, fZone, fText, fFont, GraphicUtilities.CENTER);
			g.setColor(old);
		}
	}
}
