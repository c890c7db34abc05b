/*
 * Draws one picture, either loaded from the ui file's name.img or set later from a BufferedImage.
 * It shrinks the picture to fit the zone, keeping its proportions, but never enlarges it, and
 * centres it. Presses pass through it.
 */
package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.GraphicToolkit;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * A picture (name.img, or one given later), scaled to fit in the zone and centred.
 */
public class ImageControl extends Control {

	protected Pixmap fImage;

	public ImageControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		String img = ui.getProperty(name + ".img");
		if (img != null) {
			fImage = father.loadImage(img);
		}
	}

	@Override
	public String getType() {
		return "image";
	}

	public void setImage(BufferedImage image) {
		// Null clears the picture, and paint then draws nothing.
		fImage = image != null ? GraphicToolkit.convert(fName, image) : null;
	}

	@Override
	public void paint(GraphicContext g) {
		// The zero checks keep the divisions below from dividing by zero.
		if (!fVisible || fImage == null || fImage.getWidth() == 0 || fImage.getHeight() == 0) {
			return;
		}
		// Capped at 1. For example, a 200x100 picture in a 100x100 zone gets scale 0.5 and is
		// drawn 100x50, 25 pixels below the zone's top.
		double scale = Math.min(1.0, Math.min((double) fZone.width / fImage.getWidth(),
				(double) fZone.height / fImage.getHeight()));
		int w = (int) (fImage.getWidth() * scale);
		int h = (int) (fImage.getHeight() * scale);
		g.drawImage(fImage, fZone.x + (fZone.width - w) / 2, fZone.y + (fZone.height - h) / 2, w, h, null);
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	@Override
	public void release() {
	}
}
