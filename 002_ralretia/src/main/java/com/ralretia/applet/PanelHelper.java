/*
 * Draws a skinned panel in nine parts. The four corners are copied at their size, the edges are
 * stretched along one axis and the middle along both.
 */
package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.util.UIProperties;

import java.awt.Rectangle;

/**
 * Draws a panel of any size from the image name.back: its corners (name.back.corner pixels
 * square) as they are, its edges and middle stretched.
 */
public class PanelHelper {

	private final Pixmap fImage;
	private final int fCorner;

	public PanelHelper(View view, UIProperties ui, String name, Control control) {
		fImage = view.loadImage(ui.getProperty(name + ".back"));
		fCorner = ui.getInt(name + ".back.corner", 0);
	}

	public void paint(GraphicContext g, Rectangle r) {
		int w = fImage.getWidth();
		int h = fImage.getHeight();
		// The corner is capped at half of the smaller side of both the image and the target. For
		// example, corner 20, a 30x30 image and a 100x24 target give min(30, 24) / 2 = 12.
		int c = Math.min(fCorner, Math.min(Math.min(w, h), Math.min(r.width, r.height)) / 2);
		int[] sx = { 0, c, w - c, w };
		int[] sy = { 0, c, h - c, h };
		int[] dx = { r.x, r.x + c, r.x + r.width - c, r.x + r.width };
		int[] dy = { r.y, r.y + c, r.y + r.height - c, r.y + r.height };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Skips empty slices; with c = 0, only the middle slice is drawn.
				if (sx[i + 1] > sx[i] && sy[j + 1] > sy[j]) {
					// Maps each source slice onto its destination slice; drawImage scales it to
					// fit.
					g.getGraphics().drawImage(fImage.getImage(), dx[i], dy[j], dx[i + 1], dy[j + 1], sx[i], sy[j],
							sx[i + 1], sy[j + 1], null);
				}
			}
		}
	}
}
