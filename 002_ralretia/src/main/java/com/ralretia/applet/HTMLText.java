package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicHTML;

/**
 * A piece of HTML laid out for a width (prepare) and drawn at the origin of a context (display),
 * in the context's font and colour.
 */
public final class HTMLText {

	private final JLabel fLabel = new JLabel();
	private final String fHTML;

	private HTMLText(String html) {
		fHTML = html;
	}

	/**
	 * Lays the text out for dim's width; null text gives null.
	 */
	public static HTMLText prepare(String html, GraphicContext g, Dimension dim) {
		if (html == null) {
			return null;
		}
		HTMLText text = new HTMLText(html);
		text.layout(g, dim.width);
		return text;
	}

	private void layout(GraphicContext g, int width) {
		fLabel.setFont(g.getFont());
		fLabel.setForeground(g.getColor());
		fLabel.setText("<html>" + fHTML + "</html>");
		javax.swing.text.View view = (javax.swing.text.View) fLabel.getClientProperty(BasicHTML.propertyKey);
		view.setSize(width, 0);
		int height = (int) Math.ceil(view.getPreferredSpan(javax.swing.text.View.Y_AXIS));
		fLabel.setSize(width, height);
	}

	/**
	 * The area the text takes, from the origin.
	 */
	public static Rectangle computeBounds(HTMLText text, GraphicContext g) {
		return new Rectangle(0, 0, text.fLabel.getWidth(), text.fLabel.getHeight());
	}

	public static void display(HTMLText text, GraphicContext g, Dimension dim) {
		Color color = g.getColor();
		if (!color.equals(text.fLabel.getForeground()) || !g.getFont().equals(text.fLabel.getFont())) {
			text.layout(g, dim.width);
		}
		Graphics2D graphics = (Graphics2D) g.getGraphics().create();
		text.fLabel.paint(graphics);
		graphics.dispose();
	}
}
