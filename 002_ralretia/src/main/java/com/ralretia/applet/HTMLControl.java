/*
 * Shows a message text as HTML, with line breaks turned into <br>, in the control's font and
 * colour. The text is not laid out when it is set. paint lays it out through HTMLText the first
 * time, and again after setText or setBounds. The layout keeps the zone's width and takes the
 * height the text needs.
 */
package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * HTML text (name.text, a message key) laid out in the zone's width. Keys: name.font,
 * name.color.
 */
public class HTMLControl extends Control {

	protected String fText;
	/**
	 * Set by setText and setBounds and cleared by paint once the text has been laid out again.
	 */
	protected boolean fTextChanged;
	/** The HTML of fText. */
	protected String fHTMLText;
	/**
	 * Null until the first paint, or whenever fHTMLText is null.
	 */
	protected HTMLText fPreparedHTMLText;
	/** The size the text is laid out in. */
	protected Dimension fDim;
	protected Font fFont;
	protected Color fColor;

	public HTMLControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		fFont = father.getFont(ui.getProperty(name + ".font", "standard"));
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.black;
		fDim = fZone.getSize();
		String key = ui.getProperty(name + ".text");
		fText = key != null ? text.getString(key) : null;
		fHTMLText = fText != null ? fText.replace("\n", "<br>") : null;
	}

	@Override
	public String getType() {
		return "html";
	}

	public void setText(String text) {
		fText = text;
		fHTMLText = text != null ? text.replace("\n", "<br>") : null;
		fTextChanged = true;
	}

	@Override
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		// Resets the height to the zone's; updateSize replaces it once the text is laid out again.
		fDim = new Dimension(w, h);
		fTextChanged = true;
	}

	/**
	 * Takes the height of the laid out text.
	 */
	public void updateSize(GraphicContext g) {
		if (fPreparedHTMLText != null) {
			Rectangle bounds = HTMLText.computeBounds(fPreparedHTMLText, g);
			// Keeps the zone's width and takes the laid-out height, so a long text can be taller
			// than the zone.
			fDim = new Dimension(fDim.width, bounds.height);
		}
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		Color old = g.getColor();
		g.setFont(fFont);
		g.setColor(fColor);
		// The layout is done here because HTMLText.prepare reads the font and colour set on g just
		// above.
		if (fPreparedHTMLText == null || fTextChanged) {
			fPreparedHTMLText = HTMLText.prepare(fHTMLText, g, fDim);
			updateSize(g);
			fTextChanged = false;
		}
		if (fPreparedHTMLText != null) {
			// HTMLText.display draws at the context's origin, so the origin is moved to the zone's
			// corner and then moved back.
			g.translate(fZone.x, fZone.y);
			HTMLText.display(fPreparedHTMLText, g, fDim);
			g.translate(-fZone.x, -fZone.y);
		}
		g.setColor(old);
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	@Override
	public void release() {
	}
}
