package com.ralretia.gamelib.jogl;

import com.ralretia.gamelib.Pixmap;

import java.awt.image.BufferedImage;

/**
 * Stands in for the OpenGL renderer's texture: a Java2D image that can be cut into equal tiles
 * (the frames of an animation), drawn by JOGLGraphicContext.drawSubImage.
 */
public class JOGLPixmap extends Pixmap {

	private int fTileWidth;
	private int fTileHeight;

	public JOGLPixmap(BufferedImage image) {
		super(image);
		fTileWidth = image.getWidth();
		fTileHeight = image.getHeight();
	}

	public void setTile(int w, int h) {
		fTileWidth = w;
		fTileHeight = h;
	}

	public int getTileWidth() {
		return fTileWidth;
	}

	public int getTileHeight() {
		return fTileHeight;
	}
}
