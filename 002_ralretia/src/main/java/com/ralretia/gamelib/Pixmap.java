/*
 * Wraps a BufferedImage for drawing through GraphicContext. Width and height come straight from
 * the image, and the observer forms ignore their observer because the size is known at once.
 */
package com.ralretia.gamelib;

import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * An image that the client draws (see GraphicContext).
 */
public class Pixmap {

	protected final BufferedImage fImage;

	public Pixmap(BufferedImage image) {
		fImage = image;
	}

	public BufferedImage getImage() {
		return fImage;
	}

	public int getWidth() {
		return fImage.getWidth();
	}

	public int getHeight() {
		return fImage.getHeight();
	}

	public int getWidth(ImageObserver observer) {
		return getWidth();
	}

	public int getHeight(ImageObserver observer) {
		return getHeight();
	}
}
