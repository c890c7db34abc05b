/*
 * Multi-line form of the text field: it keeps the inherited text buffer, caret and key handling,
 * but Enter inserts a newline rather than notifying the action listeners. Focus follows an
 * editable flag. Painting wraps the text to the zone width and draws only the last lines that fit,
 * so the newest text stays in view, with no caret drawn.
 */
package com.ralretia.ui.controls;

import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.FontMetrics;
import java.util.List;

/**
 * Text over several lines, cut to the width; Enter starts a new line. It takes no typing while
 * it is not editable. Same keys as TextFieldControl.
 */
public class TextAreaControl extends TextFieldControl {

	/**
	 * Read only by isFocusable; the inherited key handlers test fStatus instead.
	 */
	private boolean fEditable = true;

	public TextAreaControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
	}

	@Override
	public String getType() {
		return "textarea";
	}

	public void setEditable(boolean editable) {
		fEditable = editable;
	}

	@Override
	public boolean isFocusable() {
		return fEditable;
	}

	@Override
	protected void enter() {
		insert("\n");
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		Color old = g.getColor();
		if (fBackground != null) {
			g.setColor(fBackground);
			g.fillRect(fZone.x, fZone.y, fZone.width, fZone.height);
		}
		g.setFont(fFont);
		FontMetrics fm = g.getFontMetrics();
		// The wrap width leaves 2 pixels on each side, matching the x + 2 used when drawing.
		List<String> lines = GraphicUtilities.wordWrap(fm, getText(), fZone.width - 4);
		// A zone 50 high with 12-pixel lines shows 4 lines, and at least 1 when the zone is
		// shorter than a line.
		int visible = Math.max(1, fZone.height / fm.getHeight());
		int first = Math.max(0, lines.size() - visible);
		int y = fZone.y + fm.getAscent();
		g.setColor(fStatus ? fColor : Color.gray);
		for (String line : lines.subList(first, lines.size())) {
			g.drawString(line, fZone.x + 2, y);
			y += fm.getHeight();
		}
		g.setColor(old);
	}
}
