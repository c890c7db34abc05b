/*
 * Shows one line of text in a chosen colour and alignment, read from the ui and message properties
 * when the control is built. The text can be swapped later through setText, while the font and
 * colour stay fixed from then on. Painting draws the text inside the zone, and mouse presses are
 * never taken.
 */
package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;

/**
 * One line of text. Keys: name.text (a message key), name.font, name.color, name.align (left,
 * center or right).
 */
public class TextControl extends Control {

	protected String fText;
	protected Font fFont;
	protected Color fColor;
	protected int fAlign;

	public TextControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		String key = ui.getProperty(name + ".text");
		// Null when name.text is absent, and also when the key names no message; in both cases
		// paint draws nothing.
		fText = key != null ? text.getString(key) : null;
		fFont = father.getFont(ui.getProperty(name + ".font", "standard"));
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.black;
		String align = ui.getProperty(name + ".align", "left");
		// Any value other than "center" or "right", including a misspelling, aligns left.
		fAlign = align.equals("center") ? GraphicUtilities.CENTER
				: align.equals("right") ? GraphicUtilities.RIGHT : GraphicUtilities.LEFT;
	}

	@Override
	public String getType() {
		return "text";
	}

	public String getText() {
		return fText;
	}

	public void setText(String text) {
		fText = text;
	}

	@Override
	public void paint(GraphicContext g) {
		if (fVisible && fText != null) {
			Color old = g.getColor();
			// The caller's colour is restored after drawing, so other controls are not painted in
			// this one's colour.
			g.setColor(fColor);
			GraphicUtilities.drawCellText(g, fZone, fText, fFont, fAlign);
			g.setColor(old);
		}
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		// False leaves the press untaken, so View.mousePressed may treat the text as a drag
		// source.
		return false;
	}

	@Override
	public void release() {
	}
}
