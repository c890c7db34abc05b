/*
 * Paints a JLabel built from the configuration into the control's zone without placing it in any
 * container. Each paint resizes the label to the zone and paints it through a Graphics translated
 * and clipped to the zone. The label receives no mouse input, since presses return false.
 */
package com.ralretia.ui.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A Swing component drawn in the zone: a label showing the message name.text (HTML allowed).
 * Keys: name.font, name.color.
 */
public class SwingControl extends Control {

	private final JComponent fComponent;

	public SwingControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		String key = ui.getProperty(name + ".text");
		// With no name.text the label starts with no text.
		JLabel label = new JLabel(key != null ? text.getString(key) : null);
		label.setFont(father.getFont(ui.getProperty(name + ".font", "standard")));
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		label.setForeground(color != null ? color : Color.black);
		fComponent = label;
	}

	@Override
	public String getType() {
		return "swing";
	}

	@Override
	public void paint(GraphicContext g) {
		if (fVisible) {
			// No container lays the label out, so its size is set here before each paint; a zero
			// size would leave it nothing to draw in.
			fComponent.setSize(fZone.width, fZone.height);
			// create(x, y, w, h) moves the origin to the zone's corner and clips to it, so the
			// label draws at its own 0,0; the copy is disposed after use.
			Graphics2D graphics = (Graphics2D) g.getGraphics().create(fZone.x, fZone.y, fZone.width, fZone.height);
			fComponent.paint(graphics);
			graphics.dispose();
		}
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	@Override
	public void release() {
	}
}
