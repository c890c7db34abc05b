package com.ralretia.ui.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;
import java.io.IOException;

/**
 * A picture of the client's files (name.img, or one set later) drawn at its own size from the
 * zone's corner.
 */
public class LoadedImageControl extends Control {

	/**
	 * The picture shown.
	 */
	public static class PixmapUI {
		private final Pixmap fImage;

		public PixmapUI(Pixmap image) {
			fImage = image;
		}

		public Pixmap getImage() {
			return fImage;
		}
	}

	private PixmapUI fPixmapUI;

	public LoadedImageControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		String img = ui.getProperty(name + ".img");
		if (img != null) {
			fPixmapUI = new PixmapUI(father.loadImage(img));
		}
	}

	@Override
	public String getType() {
		return "loadedimage";
	}

	/**
	 * Shows the image of a path; a missing one is a blank placeholder.
	 */
	public void setImage(String path) throws IOException {
		fPixmapUI = new PixmapUI(fView.loadImage(path));
	}

	public PixmapUI getPixmapUI() {
		return fPixmapUI;
	}

	@Override
	public void paint(GraphicContext g) {
		if (fVisible && fPixmapUI != null) {
			g.drawImage(fPixmapUI.getImage(), fZone.x, fZone.y, null);
		}
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	@Override
	public void release() {
	}
}
