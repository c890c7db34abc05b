/*
 * Keeps a float value between a configured minimum and maximum and maps the pointer's x position
 * in the zone linearly onto it. A press on an enabled slider starts sliding, and drags follow
 * while sliding. The release moves the value once more and only then fires the action, so one
 * gesture gives one action. paint maps the value back to an x position for the knob.
 */
package com.ralretia.ui.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.event.MouseEvent;

/**
 * A horizontal slider from name.min to name.max (0 to 100 by default); moving it sends the
 * control's action when the mouse is released. Keys: name.color, name.background.color.
 */
public class SliderControl extends Control {

	private static final int KNOB = 8;

	private final float fMin;
	private final float fMax;
	private final Color fColor;
	private final Color fBackground;
	private float fValue;
	private boolean fSliding;

	public SliderControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		// Float.parseFloat throws on a malformed name.min or name.max, so the control is not
		// built.
		fMin = Float.parseFloat(ui.getProperty(name + ".min", "0"));
		fMax = Float.parseFloat(ui.getProperty(name + ".max", "100"));
		fValue = fMin;
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.darkGray;
		Color background = GraphicUtilities.getColor(ui, name + ".background.color");
		fBackground = background != null ? background : Color.lightGray;
	}

	@Override
	public String getType() {
		return "slider";
	}

	public float getMin() {
		return fMin;
	}

	public float getMax() {
		return fMax;
	}

	public float getValue() {
		return fValue;
	}

	public void setValue(float value) {
		// Clamping makes pointer positions beyond either end of the zone give the minimum or the
		// maximum.
		fValue = Math.max(fMin, Math.min(fMax, value));
	}

	private void slideTo(MouseEvent e) {
		// The ratio is 0 at the zone's left edge and 1 at its right, and max(1, ...) guards a zero
		// width: in a 200 pixel zone from 0 to 100, a press 50 pixels in gives 25.
		float ratio = (float) (e.getX() - fZone.x) / Math.max(1, fZone.width);
		setValue(fMin + ratio * (fMax - fMin));
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		if (fStatus) {
			fSliding = true;
			slideTo(e);
		}
		return true;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (fSliding) {
			slideTo(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (fSliding) {
			fSliding = false;
			slideTo(e);
			// The action fires only on release, after the final position is taken.
			fireAction(e);
		}
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		Color old = g.getColor();
		g.setColor(fBackground);
		g.fillRect(fZone.x, fZone.y + fZone.height / 2 - 2, fZone.width, 4);
		// The 0.0001 floor avoids dividing by zero when min equals max; the value then equals min
		// and the knob sits at the left edge.
		int x = fZone.x + (int) ((fValue - fMin) / Math.max(0.0001f, fMax - fMin) * fZone.width);
		// A disabled slider draws its knob grey.
		g.setColor(fStatus ? fColor : Color.gray);
		g.fillRect(x - KNOB / 2, fZone.y, KNOB, fZone.height);
		g.setColor(old);
	}

	@Override
	public void release() {
	}
}
