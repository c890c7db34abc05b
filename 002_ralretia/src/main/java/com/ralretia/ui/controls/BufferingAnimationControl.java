/*
 * Draws eight dots on a circle centred in the zone, moving the brightest dot one place at each
 * paint so the wheel seems to turn. The colour comes from name.color, or white without it; clicks
 * are ignored.
 */
package com.ralretia.ui.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * A turning wheel of dots that says something is loading. Key: name.color.
 */
public class BufferingAnimationControl extends Control {

	private static final int DOTS = 8;

	private final Color fColor;
	private int fFrame;

	public BufferingAnimationControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.white;
	}

	@Override
	public String getType() {
		return "buffering";
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		Color old = g.getColor();
		int cx = fZone.x + fZone.width / 2;
		int cy = fZone.y + fZone.height / 2;
		// Three pixels less than half the zone, so the 5x5 squares, drawn from two pixels before
		// each point, end one pixel inside the edge.
		int r = Math.min(fZone.width, fZone.height) / 2 - 3;
		fFrame = (fFrame + 1) % DOTS;
		for (int i = 0; i < DOTS; i++) {
			double a = 2 * Math.PI * i / DOTS;
			// The double modulo keeps the step in 0..7 though Java's % can be negative: with
			// fFrame 3, dot 3 gets 255*1/8 = 31 and dot 2 gets 255*8/8 = 255.
			int alpha = 255 * (((i - fFrame) % DOTS + DOTS) % DOTS + 1) / DOTS;
			g.setColor(new Color(fColor.getRed(), fColor.getGreen(), fColor.getBlue(), alpha));
			g.fillRect(cx + (int) (r * Math.cos(a)) - 2, cy + (int) (r * Math.sin(a)) - 2, 5, 5);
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
