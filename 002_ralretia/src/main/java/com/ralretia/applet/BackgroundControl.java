/*
 * Paints a plain panel from two optional ui keys, a fill color and then an image stretched over
 * the same zone, and takes no mouse presses.
 */
package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * A panel: the zone filled with name.color, then name.img stretched over it (either may be
 * missing).
 */
public class BackgroundControl extends Control {

	protected Pixmap fBackground;
	protected Color fColor;

	public BackgroundControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		String img = ui.getProperty(name + ".img");
		if (img != null) {
			fBackground = father.loadImage(img);
		}
		// Null when the color key is absent, which paint treats as no fill.
		fColor = GraphicUtilities.getColor(ui, name + ".color");
	}

	@Override
	public String getType() {
		return "background";
	}

	public void setBackground(Pixmap background) {
		fBackground = background;
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		if (fColor != null) {
			// The previous color is put back afterwards so controls painted later keep theirs.
			Color old = g.getColor();
			g.setColor(fColor);
			g.fillRect(fZone.x, fZone.y, fZone.width, fZone.height);
			g.setColor(old);
		}
		if (fBackground != null) {
			g.drawImage(fBackground, fZone.x, fZone.y, fZone.width, fZone.height, null);
		}
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		// Refusing the press lets the view start a drag from the panel.
		return false;
	}

	@Override
	public void release() {
	}
}
