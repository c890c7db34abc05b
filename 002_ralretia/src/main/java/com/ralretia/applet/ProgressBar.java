/*
 * Draws a horizontal bar whose foreground part grows with the ratio of a current value to a
 * maximum, both set through update. The background colour is read from name.background.color and
 * falls back to dark grey. The foreground colour is read from name.color and falls back to white.
 * The bar never takes a mouse press.
 */
package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * How far a long task has come: the zone filled with name.background.color, then the done part
 * with name.color.
 */
public class ProgressBar extends Control {

	private final Color fColor;
	private final Color fBackground;
	private int fValue;
	/**
	 * Starting at 1 keeps the ratio defined before the first update: fValue 0 over fMax 1 gives a
	 * done width of 0.
	 */
	private int fMax = 1;

	public ProgressBar(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.white;
		Color background = GraphicUtilities.getColor(ui, name + ".background.color");
		fBackground = background != null ? background : Color.darkGray;
	}

	@Override
	public String getType() {
		return "progressbar";
	}

	/**
	 * n of max steps are done.
	 */
	public void update(int n, int max) {
		fValue = n;
		fMax = max;
		repaint();
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		Color old = g.getColor();
		g.setColor(fBackground);
		g.fillRect(fZone.x, fZone.y, fZone.width, fZone.height);
		g.setColor(fColor);
		// The value is capped at fMax and the product is taken in long so that a wide zone times a
		// large value cannot overflow int before the division. Example: width 200, value 3, max 8
		// gives 600 / 8 = 75 pixels. A max of 0 or less draws no done part.
		int done = fMax > 0 ? (int) ((long) fZone.width * Math.min(fValue, fMax) / fMax) : 0;
		g.fillRect(fZone.x, fZone.y, done, fZone.height);
		g.setColor(old);
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		// False tells View.mousePressed that the press was not taken, so the view may start a drag
		// if isSource agrees.
		return false;
	}

	@Override
	public void release() {
	}
}
