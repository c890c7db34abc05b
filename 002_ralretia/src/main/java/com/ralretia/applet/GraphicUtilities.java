package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Reading colours and rectangles from the ui file, and drawing text in cells.
 */
public final class GraphicUtilities {

	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	private GraphicUtilities() {
	}

	/**
	 * The metrics of a font, for measuring text outside of painting.
	 */
	public static FontMetrics getFontMetrics(Font font) {
		synchronized (MEASURE) {
			return MEASURE.getFontMetrics(font);
		}
	}

	/**
	 * "r,g,b" or "r,g,b,a" (0 to 255); null gives null.
	 */
	public static Color getColor(String value) {
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",");
		int r = Integer.parseInt(parts[0].trim());
		int g = Integer.parseInt(parts[1].trim());
		int b = Integer.parseInt(parts[2].trim());
		int a = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 255;
		return new Color(r, g, b, a);
	}

	public static Color getColor(UIProperties ui, String key) {
		return getColor(ui.getProperty(key));
	}

	/**
	 * "x,y,w,h"; a missing key gives null.
	 */
	public static Rectangle getRectangle(UIProperties ui, String key) {
		String value = ui.getProperty(key);
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",");
		return new Rectangle(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
				Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
	}

	/**
	 * Where to draw the image so that it is centred in r.
	 */
	public static Point center(Pixmap image, Rectangle r) {
		return new Point(r.x + (r.width - image.getWidth()) / 2, r.y + (r.height - image.getHeight()) / 2);
	}

	/**
	 * The union of two rectangles, where an empty one counts for nothing.
	 */
	public static Rectangle unionRect(Rectangle a, Rectangle b) {
		if (a == null || a.isEmpty()) {
			return new Rectangle(b);
		}
		if (b == null || b.isEmpty()) {
			return new Rectangle(a);
		}
		return a.union(b);
	}

	/**
	 * Moves the outline of a rectangle from src to dst in the given number of steps, one per
	 * frame of frameTime milliseconds, drawn on the screen as it goes.
	 */
	public static void movingRectangle(GraphicDevice g, int steps, int frameTime, Rectangle src, Rectangle dst) {
		g.setColor(Color.black);
		g.setXORMode(Color.white);
		for (int i = 0; i <= steps; i++) {
			int x = src.x + (dst.x - src.x) * i / steps;
			int y = src.y + (dst.y - src.y) * i / steps;
			g.drawRect(x, y, src.width, src.height);
			g.blit();
			try {
				Thread.sleep(frameTime);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			} finally {
				g.drawRect(x, y, src.width, src.height);
			}
		}
		g.setPaintMode();
		g.blit();
	}

	/**
	 * Cuts text into lines no wider than width, at spaces and line breaks.
	 */
	public static List<String> wordWrap(FontMetrics fm, String text, int width) {
		List<String> lines = new ArrayList<String>();
		for (String paragraph : text.split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : paragraph.split(" ")) {
				String candidate = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && fm.stringWidth(candidate) > width) {
					lines.add(line.toString());
					line = new StringBuilder(word);
				} else {
					line = new StringBuilder(candidate);
				}
			}
			lines.add(line.toString());
		}
		return lines;
	}

	/**
	 * The height of text cut into lines of the given width.
	 */
	public static int textHeight(GraphicContext g, int width, String text, Font font) {
		if (text == null) {
			return 0;
		}
		FontMetrics fm = g.getFontMetrics(font);
		return wordWrap(fm, text, width).size() * fm.getHeight();
	}

	/**
	 * Draws text cut into lines of the cell's width, each line centred, from the cell's top.
	 */
	public static void drawCenteredWordWrappedText(GraphicContext g, Rectangle cell, String text, Font font) {
		if (text == null) {
			return;
		}
		Font old = g.getFont();
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int y = cell.y + fm.getAscent();
		for (String line : wordWrap(fm, text, cell.width)) {
			g.drawString(line, cell.x + (cell.width - fm.stringWidth(line)) / 2, y);
			y += fm.getHeight();
		}
		g.setFont(old);
	}

	/**
	 * Draws one line of text, centred in the cell's height.
	 *
	 * @param align LEFT (0), CENTER (1) or RIGHT (2)
	 */
	public static void drawCellText(GraphicContext g, Rectangle cell, String text, Font font, int align) {
		if (text == null) {
			return;
		}
		Font old = g.getFont();
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int w = fm.stringWidth(text);
		int x = align == CENTER ? cell.x + (cell.width - w) / 2 : align == RIGHT ? cell.x + cell.width - w : cell.x;
		int y = cell.y + (cell.height - fm.getHeight()) / 2 + fm.getAscent();
		g.drawString(text, x, y);
		g.setFont(old);
	}
}
