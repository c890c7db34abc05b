package com.ralretia.gamelib.jogl;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.List;

/**
 * Stands in for the OpenGL renderer's drawing context: the drawing that only the renderer offers
 * (tinted images, tiles, pulsing highlights, multitextured quads), done with Java2D.
 */
public class JOGLGraphicContext extends GraphicContext {

	public JOGLGraphicContext(Graphics2D graphics) {
		super(graphics);
	}

	@Override
	public GraphicContext create(int x, int y, int w, int h) {
		return new JOGLGraphicContext((Graphics2D) fGraphics.create(x, y, w, h));
	}

	/**
	 * The image tinted with color (the colour's alpha sets how much).
	 */
	public void drawImage(Pixmap image, int x, int y, int w, int h, Color color, ImageObserver observer) {
		if (image == null) {
			return;
		}
		BufferedImage tinted = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = tinted.createGraphics();
		g.drawImage(image.getImage(), 0, 0, w, h, null);
		g.setComposite(AlphaComposite.SrcAtop);
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		fGraphics.drawImage(tinted, x, y, observer);
	}

	/**
	 * Draws the tile (tileX, tileY) of an image cut by JOGLPixmap.setTile, at its own size.
	 */
	public void drawSubImage(Pixmap image, int x, int y, int tileX, int tileY) {
		if (image instanceof JOGLPixmap) {
			JOGLPixmap p = (JOGLPixmap) image;
			drawSubImage(image, x, y, tileX, tileY, p.getTileWidth(), p.getTileHeight());
		}
	}

	/**
	 * Draws the tile (tileX, tileY) of an image cut by JOGLPixmap.setTile, scaled to w x h. The
	 * part of the tile outside the image is left out.
	 */
	public void drawSubImage(Pixmap image, int x, int y, int tileX, int tileY, int w, int h) {
		if (!(image instanceof JOGLPixmap)) {
			return;
		}
		JOGLPixmap p = (JOGLPixmap) image;
		int tw = p.getTileWidth();
		int th = p.getTileHeight();
		int sx = tileX * tw;
		int sy = tileY * th;
		if (tw <= 0 || th <= 0 || sx >= p.getWidth() || sy >= p.getHeight()) {
			return;
		}
		int sw = Math.min(tw, p.getWidth() - sx);
		int sh = Math.min(th, p.getHeight() - sy);
		int dw = w * sw / tw;
		int dh = h * sh / th;
		fGraphics.drawImage(p.getImage(), x, y, x + dw, y + dh, sx, sy, sx + sw, sy + sh, null);
	}

	/**
	 * A pulsing highlight: the image, then the two overlays blended, s1 at the given intensity
	 * and s2 at the rest.
	 */
	public void paintHighlightMT(Pixmap image, int x, int y, float intensity, Pixmap s1, Pixmap s2) {
		drawImage(image, x, y, null);
		drawTranslucent(s1, x, y, intensity, null);
		drawTranslucent(s2, x, y, 1f - intensity, null);
	}

	/**
	 * Draws a w x h quad textured by every part at once. Each part is sampled at the quad's
	 * texture coordinates; the units are combined by multiplying colour and alpha (the modulate
	 * combine, the one the callers set up in the parts' environments).
	 */
	public void painMT(List<JOGLMultiTexturePart> parts, int x, int y, int w, int h) {
		if (w <= 0 || h <= 0 || parts.isEmpty()) {
			return;
		}
		BufferedImage quad = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int py = 0; py < h; py++) {
			for (int px = 0; px < w; px++) {
				float a = 1f, r = 1f, g = 1f, b = 1f;
				for (JOGLMultiTexturePart part : parts) {
					int argb = sample(part, (px + 0.5f) / w, (py + 0.5f) / h);
					a *= ((argb >>> 24) & 0xff) / 255f;
					r *= ((argb >> 16) & 0xff) / 255f;
					g *= ((argb >> 8) & 0xff) / 255f;
					b *= (argb & 0xff) / 255f;
				}
				quad.setRGB(px, py, ((int) (a * 255) << 24) | ((int) (r * 255) << 16) | ((int) (g * 255) << 8)
						| (int) (b * 255));
			}
		}
		fGraphics.drawImage(quad, x, y, null);
	}

	private static int sample(JOGLMultiTexturePart part, float s, float t) {
		BufferedImage texture = part.getTexture().getImage();
		float[] c = part.getCoords();
		float u = c[0] + (c[2] - c[0]) * s;
		float v = c[1] + (c[3] - c[1]) * t;
		u -= (float) Math.floor(u);
		v -= (float) Math.floor(v);
		int tx = Math.min(texture.getWidth() - 1, (int) (u * texture.getWidth()));
		int ty = Math.min(texture.getHeight() - 1, (int) (v * texture.getHeight()));
		return texture.getRGB(tx, ty);
	}
}
