package com.ralretia.ui.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.util.UIProperties;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * A picture of the client's files (name.img, or one set later), scaled down to fit the zone and
 * centred in it.
 */
public class FileImageControl extends Control {

	private Pixmap fImage;

	public FileImageControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		String img = ui.getProperty(name + ".img");
		if (img != null) {
			fImage = father.loadImage(img);
		}
	}

	@Override
	public String getType() {
		return "fileimage";
	}

	public void setImage(String path) {
		fImage = path != null ? fView.loadImage(path) : null;
	}

	@Override
	public void paint(GraphicContext g) {
		if (fVisible) {
			paintFitted(g, fImage, this);
		}
	}

	/**
	 * Draws the image scaled down to fit the control's zone, centred.
	 */
	static void paintFitted(GraphicContext g, Pixmap image, Control c) {
		if (image == null || image.getWidth() == 0 || image.getHeight() == 0) {
			return;
		}
		Rectangle zone = c.getBounds();
		double scale = Math.min(1.0, Math.min((double) zone.width / image.getWidth(),
				(double) zone.height / image.getHeight()));
		int w = (int) (image.getWidth() * scale);
		int h = (int) (image.getHeight() * scale);
		g.drawImage(image, zone.x + (zone.width - w) / 2, zone.y + (zone.height - h) / 2, w, h, null);
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	@Override
	public void release() {
	}
}
