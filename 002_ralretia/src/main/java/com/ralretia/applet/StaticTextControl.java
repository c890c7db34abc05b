package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.FontMetrics;

/**
 * A block of text cut into lines of the control's width, from its top; "<br>" and "\n" break
 * lines. Same keys as TextControl.
 */
public class StaticTextControl extends TextControl {

	public StaticTextControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
	}

	@Override
	public String getType() {
		return "statictext";
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible || fText == null) {
			return;
		}
		Color old = g.getColor();
		g.setColor(fColor);
		g.setFont(fFont);
		FontMetrics fm = g.getFontMetrics();
		int y = fZone.y + fm.getAscent();
		for (String line : GraphicUtilities.wordWrap(fm, fText.replace("<br>", "\n"), fZone.width)) {
			if (y - fm.getAscent() > fZone.y + fZone.height) {
				break;
			}
			int w = fm.stringWidth(line);
			int x = fAlign == GraphicUtilities.CENTER ? fZone.x + (fZone.width - w) / 2
					: fAlign == GraphicUtilities.RIGHT ? fZone.x + fZone.width - w : fZone.x;
			g.drawString(line, x, y);
			y += fm.getHeight();
		}
		g.setColor(old);
	}
}
