package com.ralretia.applet;

import com.ralretia.gamelib.Pixmap;

import java.awt.Rectangle;

/**
 * An image that moves over a view by a fixed step at each frame.
 */
public class Sprite {

	private Pixmap fImage;
	private float fX;
	private float fY;
	private float fStepX;
	private float fStepY;

	public Sprite(View view, Pixmap image, int x, int y) {
		fImage = image;
		fX = x;
		fY = y;
	}

	public void moveTo(int x, int y) {
		fX = x;
		fY = y;
	}

	/**
	 * Sets the step the sprite moves by at each frame (next).
	 */
	public void translate(float dx, float dy) {
		fStepX = dx;
		fStepY = dy;
	}

	public void next() {
		fX += fStepX;
		fY += fStepY;
	}

	public Rectangle getBounds() {
		return new Rectangle((int) fX, (int) fY, fImage.getWidth(), fImage.getHeight());
	}

	/**
	 * Keeps what is under the sprite before it is drawn over; nothing to do here, since the view
	 * is painted again under each frame.
	 */
	public void getBackground(GraphicDevice g) {
	}

	public void display(GraphicDevice g, int display) {
		g.drawImage(fImage, (int) fX, (int) fY, null);
	}

	public void release() {
		fImage = null;
	}
}
