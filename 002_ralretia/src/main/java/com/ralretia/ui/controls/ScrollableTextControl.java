/*
 * Shows a message wrapped to the zone width and lets the mouse wheel scroll it by whole lines. The
 * wheel only keeps fFirstLine at or above zero. Its upper bound depends on the wrapped line count,
 * which is known only while painting, so paint clamps fFirstLine each time before drawing.
 */
package com.ralretia.ui.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;

/**
 * A long text (the message name.text) cut to the width, that the wheel scrolls. Keys: name.font,
 * name.color.
 */
public class ScrollableTextControl extends Control {

	private final String fText;
	private final Font fFont;
	private final Color fColor;
	private int fFirstLine;

	public ScrollableTextControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		// name.text names a message key, not the text itself; without it fText stays null and
		// paint draws nothing.
		String key = ui.getProperty(name + ".text");
		fText = key != null ? text.getString(key) : null;
		fFont = father.getFont(ui.getProperty(name + ".font", "standard"));
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.black;
	}

	@Override
	public String getType() {
		return "scrolltext";
	}

	@Override
	public boolean mouseWheelMoved(MouseWheelEvent e) {
		// Each wheel notch moves one line; scrolling past the end is pulled back in paint.
		fFirstLine = Math.max(0, fFirstLine + e.getWheelRotation());
		return true;
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible || fText == null) {
			return;
		}
		Color old = g.getColor();
		g.setFont(fFont);
		g.setColor(fColor);
		FontMetrics fm = g.getFontMetrics();
		// <br> tags become line breaks before wrapping, and the wrap is redone on every paint, so
		// a new zone width takes effect at once.
		List<String> lines = GraphicUtilities.wordWrap(fm, fText.replace("<br>", "\n"), fZone.width);
		// At least one line is shown, even in a zone lower than one line.
		int visible = Math.max(1, fZone.height / fm.getHeight());
		// With 30 wrapped lines and 10 visible, fFirstLine can go up to 20; when all lines fit, it
		// becomes 0.
		fFirstLine = Math.min(fFirstLine, Math.max(0, lines.size() - visible));
		// drawString takes the baseline, so the first line sits one ascent below the zone's top.
		int y = fZone.y + fm.getAscent();
		for (String line : lines.subList(fFirstLine, Math.min(lines.size(), fFirstLine + visible))) {
			g.drawString(line, fZone.x, y);
			y += fm.getHeight();
		}
		g.setColor(old);
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	@Override
	public void release() {
	}
}
