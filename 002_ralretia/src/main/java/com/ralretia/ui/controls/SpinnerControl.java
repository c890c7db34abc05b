/*
 * Shows the number of a SpinnerNumberModel right-aligned, with up and down arrows in a square on
 * the zone's right whose side is the zone height. A press in that square asks the model for the
 * next or previous value, by upper or lower half, and stores it; the model's own bounds decide. A
 * parent set through setParent can disable it, because presses are ignored while that parent is
 * not enabled.
 */
package com.ralretia.ui.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SpinnerNumberModel;

/**
 * A number with an up and a down arrow on its right, held by a parent control that paints it
 * and gives it the presses in its own coordinates. Keys: name.font, name.color.
 */
public class SpinnerControl extends Control {

	private final Font fFont;
	private final Color fColor;
	private SpinnerNumberModel fModel = new SpinnerNumberModel();
	private Control fParent;

	public SpinnerControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		fFont = father.getFont(ui.getProperty(name + ".font", "standard"));
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.black;
	}

	@Override
	public String getType() {
		return "spinner";
	}

	public void setModel(SpinnerNumberModel model) {
		fModel = model;
	}

	/**
	 * The control that holds this one.
	 */
	public void setParent(Control parent) {
		fParent = parent;
	}

	/**
	 * The arrow column is as wide as the zone is high.
	 */
	private int arrows() {
		return fZone.height;
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		// && binds tighter than ||, so the press is ignored when this control is disabled, or when
		// a parent exists and is disabled; it returns true either way.
		if (!fStatus || fParent != null && !fParent.isEnabled()) {
			return true;
		}
		if (e.getX() >= fZone.x + fZone.width - arrows()) {
			// The upper half of the arrow column steps up and the lower half steps down.
			Object value = e.getY() < fZone.y + fZone.height / 2 ? fModel.getNextValue() : fModel.getPreviousValue();
			// SpinnerNumberModel gives null past its bounds, so a press at the maximum or minimum
			// changes nothing.
			if (value != null) {
				fModel.setValue(value);
			}
		}
		return true;
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		Color old = g.getColor();
		g.setColor(fStatus ? fColor : Color.gray);
		int a = arrows();
		// The number gets the width left of the arrows, less a 2 pixel gap.
		GraphicUtilities.drawCellText(g, new Rectangle(fZone.x, fZone.y, fZone.width - a - 2, fZone.height),
				String.valueOf(fModel.getNumber()), fFont, GraphicUtilities.RIGHT);
		GraphicUtilities.drawCellText(g, new Rectangle(fZone.x + fZone.width - a, fZone.y, a, fZone.height / 2),
				"\u25b2", fFont, GraphicUtilities.CENTER);
		GraphicUtilities.drawCellText(g,
				new Rectangle(fZone.x + fZone.width - a, fZone.y + fZone.height / 2, a, fZone.height / 2), "\u25bc", fFont,
				GraphicUtilities.CENTER);
		g.setColor(old);
	}

	@Override
	public void release() {
	}
}
