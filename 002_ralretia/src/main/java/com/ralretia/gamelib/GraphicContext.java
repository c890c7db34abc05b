/*
 * Wraps a Graphics2D and remembers the transform, clip and composite it had when constructed, so
 * callers can return to that base state later. Drawing calls go straight through. The translucent
 * and tiled draws change the composite or clip only for their own call and then restore it.
 * pushTransform and popTransform keep a stack of saved transforms, while setTransform and
 * setClip(null) rebuild from the base values.
 */
package com.ralretia.gamelib;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Where the client draws: a Java2D surface with a transform stack. setTransform and setClip take
 * null for the context's own transform and clip, the ones it had when it was made.
 */
public class GraphicContext {

	protected final Graphics2D fGraphics;
	private final AffineTransform fBaseTransform;
	private final Shape fBaseClip;
	private final Composite fBaseComposite;
	/**
	 * Transforms saved by pushTransform, newest first; popTransform restores them in reverse
	 * order.
	 */
	private final Deque<AffineTransform> fTransforms = new ArrayDeque<AffineTransform>();

	public GraphicContext(Graphics2D graphics) {
		fGraphics = graphics;
		fGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		fGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// These are read after the hints are set; they back setTransform, setClip(null) and
		// resetComposite.
		fBaseTransform = graphics.getTransform();
		fBaseClip = graphics.getClip();
		fBaseComposite = graphics.getComposite();
	}

	public Graphics2D getGraphics() {
		return fGraphics;
	}

	/**
	 * A context drawing in the given part of this one, with its origin at x, y.
	 */
	public GraphicContext create(int x, int y, int w, int h) {
		// The child gets its own Graphics2D, so its base transform already includes the x, y
		// offset and its base clip is the w x h area.
		return new GraphicContext((Graphics2D) fGraphics.create(x, y, w, h));
	}

	public void dispose() {
		fGraphics.dispose();
	}

	public Color getColor() {
		return fGraphics.getColor();
	}

	public void setColor(Color color) {
		fGraphics.setColor(color);
	}

	public Font getFont() {
		return fGraphics.getFont();
	}

	public void setFont(Font font) {
		fGraphics.setFont(font);
	}

	public FontMetrics getFontMetrics() {
		return fGraphics.getFontMetrics();
	}

	public FontMetrics getFontMetrics(Font font) {
		return fGraphics.getFontMetrics(font);
	}

	public void drawString(String s, int x, int y) {
		fGraphics.drawString(s, x, y);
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

	public void drawImage(Pixmap image, int x, int y, ImageObserver observer) {
		if (image != null) {
			fGraphics.drawImage(image.getImage(), x, y, observer);
		}
	}

	public void drawImage(Pixmap image, int x, int y, int w, int h, ImageObserver observer) {
		if (image != null) {
			fGraphics.drawImage(image.getImage(), x, y, w, h, observer);
		}
	}

	public void drawTranslucent(Pixmap image, int x, int y, float alpha, ImageObserver observer) {
		if (image != null) {
			drawTranslucent(image, x, y, image.getWidth(), image.getHeight(), alpha, observer);
		}
	}

	public void drawTranslucent(Pixmap image, int x, int y, int w, int h, float alpha, ImageObserver observer) {
		if (image == null) {
			return;
		}
		// The old composite is put back afterwards, so the alpha affects this one image only.
		Composite old = fGraphics.getComposite();
		fGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, clamp(alpha)));
		fGraphics.drawImage(image.getImage(), x, y, w, h, observer);
		fGraphics.setComposite(old);
	}

	/**
	 * Repeats the image from x, y over a w x h area.
	 */
	public void drawTiledImage(Pixmap image, int x, int y, int w, int h) {
		// A zero width or height would step the loops below by 0, and they would never end.
		if (image == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
			return;
		}
		Shape clip = fGraphics.getClip();
		// Narrows the clip to the area so the last row and column of tiles are cut. For example, a
		// 32 wide image over w=100 from x=0 draws at 0, 32, 64 and 96, and the last tile is cut at
		// 100.
		fGraphics.clipRect(x, y, w, h);
		for (int ty = y; ty < y + h; ty += image.getHeight()) {
			for (int tx = x; tx < x + w; tx += image.getWidth()) {
				fGraphics.drawImage(image.getImage(), tx, ty, null);
			}
		}
		fGraphics.setClip(clip);
	}

	public void setAlphaComposite(int rule, float alpha) {
		fGraphics.setComposite(AlphaComposite.getInstance(rule, clamp(alpha)));
	}

	public void resetComposite() {
		fGraphics.setComposite(fBaseComposite);
		fGraphics.setPaintMode();
	}

	public void setXORMode(Color color) {
		fGraphics.setXORMode(color);
	}

	public void setPaintMode() {
		fGraphics.setPaintMode();
	}

	/**
	 * Draws from now on through t, on top of the current transform, until popTransform.
	 */
	public void pushTransform(AffineTransform t) {
		// Saves the transform before t so that popTransform can undo exactly this push.
		fTransforms.push(fGraphics.getTransform());
		fGraphics.transform(t);
	}

	public void popTransform() {
		// A pop without a matching push does nothing.
		if (!fTransforms.isEmpty()) {
			fGraphics.setTransform(fTransforms.pop());
		}
	}

	/**
	 * Draws from now on through t, applied to the context's own transform (null: that one alone).
	 */
	public void setTransform(AffineTransform t) {
		// Starts from a copy so fBaseTransform itself is never changed. The push stack is left as
		// it is, so a later popTransform still restores a saved transform.
		AffineTransform transform = new AffineTransform(fBaseTransform);
		if (t != null) {
			transform.concatenate(t);
		}
		fGraphics.setTransform(transform);
	}

	public void translate(int x, int y) {
		fGraphics.translate(x, y);
	}

	public void setClip(Shape clip) {
		if (clip == null) {
			// The base clip was read in the base transform's coordinates, so that transform is set
			// while the clip is restored, then the current one is put back.
			AffineTransform t = fGraphics.getTransform();
			fGraphics.setTransform(fBaseTransform);
			fGraphics.setClip(fBaseClip);
			fGraphics.setTransform(t);
		} else {
			fGraphics.setClip(clip);
		}
	}

	public void setClip(int x, int y, int w, int h) {
		fGraphics.setClip(x, y, w, h);
	}

	public void clipRect(int x, int y, int w, int h) {
		fGraphics.clipRect(x, y, w, h);
	}

	/**
	 * Keeps alpha in 0 to 1, as AlphaComposite.getInstance requires; for example, 1.5 gives 1 and
	 * -0.2 gives 0.
	 */
	private static float clamp(float alpha) {
		return Math.max(0f, Math.min(1f, alpha));
	}
}
