package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;

/**
 * What animations, mouse actions and drags draw on: the view's back buffer, which blit shows on
 * the screen.
 */
public class GraphicDevice {

	private final GraphicContext fGraphics;
	private final Object fObserver;

	/**
	 * @param observer the view drawn on
	 */
	public GraphicDevice(GraphicContext g, Object observer) {
		fGraphics = g;
		fObserver = observer;
	}

	public GraphicContext getRealGraphics() {
		return fGraphics;
	}

	public void drawImage(Pixmap image, int x, int y, ImageObserver observer) {
		fGraphics.drawImage(image, x, y, observer);
	}

	public void drawImage(Pixmap image, int x, int y, int w, int h, ImageObserver observer) {
		fGraphics.drawImage(image, x, y, w, h, observer);
	}

	public void drawTranslucent(Pixmap image, int x, int y, float alpha, ImageObserver observer) {
		fGraphics.drawTranslucent(image, x, y, alpha, observer);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		fGraphics.drawLine(x1, y1, x2, y2);
	}

	public void drawRect(int x, int y, int w, int h) {
		fGraphics.drawRect(x, y, w, h);
	}

	public void fillRect(int x, int y, int w, int h) {
		fGraphics.fillRect(x, y, w, h);
	}

	public void setColor(Color color) {
		fGraphics.setColor(color);
	}

	public void setAlphaComposite(int rule, float alpha) {
		fGraphics.setAlphaComposite(rule, alpha);
	}

	public void resetComposite() {
		fGraphics.resetComposite();
	}

	public void setClip(Shape clip) {
		fGraphics.setClip(clip);
	}

	public void setClip(int x, int y, int w, int h) {
		fGraphics.setClip(x, y, w, h);
	}

	public void setXORMode(Color color) {
		fGraphics.setXORMode(color);
	}

	public void setPaintMode() {
		fGraphics.setPaintMode();
	}

	/**
	 * Shows what was drawn on the screen now.
	 */
	public void blit() {
		blit(null);
	}

	/**
	 * Shows the given part of what was drawn (null: all of it) on the screen now.
	 */
	public void blit(Rectangle area) {
		if (fObserver instanceof View) {
			((View) fObserver).blit(area);
		}
	}
}
