package com.ralretia.gamelib;

import com.ralretia.gamelib.jogl.JOGLGraphicContext;
import com.ralretia.gamelib.jogl.JOGLPixmap;

import java.awt.image.BufferedImage;

/**
 * Makes the renderer's images and drawing contexts.
 */
public final class GraphicToolkit {

	private GraphicToolkit() {
	}

	/**
	 * The renderer's image of a picture that was read or downloaded (name is for the logs).
	 */
	public static Pixmap convert(String name, BufferedImage image) {
		return new JOGLPixmap(image);
	}

	/**
	 * A transparent image of the given size, to draw in.
	 */
	public static Pixmap createImage(int w, int h) {
		return new JOGLPixmap(new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB));
	}

	public static GraphicContext createGraphics(Pixmap image) {
		return new JOGLGraphicContext(image.getImage().createGraphics());
	}
}
