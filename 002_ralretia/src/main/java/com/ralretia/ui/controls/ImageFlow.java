package com.ralretia.ui.controls;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;

import java.awt.AlphaComposite;
import java.awt.Rectangle;
import java.util.List;

/**
 * A row of images over a zone: the current one in the middle, its neighbours smaller on each
 * side, and arrows where there are more. Scrolling slides the row to another image over a few
 * frames; the row fades in after a reset.
 */
public class ImageFlow {

	private static final int FADE_FRAMES = 10;
	private static final float SIDE_SCALE = 0.6f;
	private static final float SLIDE = 0.3f;

	private final List<Pixmap> fImages;
	private final Pixmap fLeft;
	private final Pixmap fRight;
	private final Rectangle fZone;
	private int fCurrent;
	private float fPosition;
	private int fFrame;

	public ImageFlow(List<Pixmap> images, Pixmap left, Pixmap right, Rectangle zone) {
		fImages = images;
		fLeft = left;
		fRight = right;
		fZone = zone;
	}

	/**
	 * Shows the image index at once and fades the row in again.
	 */
	public void resetAnimation(int index) {
		fCurrent = clamp(index);
		fPosition = fCurrent;
		fFrame = 0;
	}

	/**
	 * Slides by inc images.
	 */
	public void scrollAndAnimateBy(int inc) {
		fCurrent = clamp(fCurrent + inc);
	}

	private int clamp(int index) {
		return Math.max(0, Math.min(index, fImages.size() - 1));
	}

	public void paint(GraphicContext g) {
		if (fImages.isEmpty()) {
			return;
		}
		fPosition += (fCurrent - fPosition) * SLIDE;
		float alpha = Math.min(1f, (float) fFrame++ / FADE_FRAMES);
		g.setAlphaComposite(AlphaComposite.SRC_OVER, alpha);
		int center = fZone.x + fZone.width / 2;
		int step = fZone.width / 4;
		for (int i = 0; i < fImages.size(); i++) {
			float offset = i - fPosition;
			if (Math.abs(offset) > 2) {
				continue;
			}
			Pixmap image = fImages.get(i);
			float scale = 1f - (1f - SIDE_SCALE) * Math.min(1f, Math.abs(offset));
			int w = (int) (image.getWidth() * scale);
			int h = (int) (image.getHeight() * scale);
			int x = center + (int) (offset * step) - w / 2;
			g.drawImage(image, x, fZone.y - h, w, h, null);
		}
		if (fCurrent > 0 && fLeft != null) {
			g.drawImage(fLeft, fZone.x, fZone.y - fLeft.getHeight(), null);
		}
		if (fCurrent < fImages.size() - 1 && fRight != null) {
			g.drawImage(fRight, fZone.x + fZone.width - fRight.getWidth(), fZone.y - fRight.getHeight(), null);
		}
		g.resetComposite();
	}
}
