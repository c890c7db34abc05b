/*
 * A "subview" control that keeps child controls in a list and paints them in the order they were
 * added. It does not consume mouse presses, and layout and release do nothing.
 */
package com.ralretia.mm.application.ui;

import com.brunchboy.util.swing.relativelayout.Constraint;
import com.brunchboy.util.swing.relativelayout.RelativeLayout;
import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class ViewControl extends Control {
	private List<Control> fControls = new ArrayList<Control>();
	private RelativeLayout fLayout = new RelativeLayout();

	public ViewControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
	}

	@Override
	public String getType() {
		return "subview";
	}

	public void add(Control control, Constraint c) {
		// The list keeps insertion order and is painted in that order, so later children draw over
		// earlier ones where they overlap.
		fControls.add(control);
	}

	public void layout() {

	}

	public boolean mousePressed(MouseEvent e) {
		// Returns false, so presses are reported as unhandled and are not passed on to the
		// children.
		return false;
	}

	@Override
	public void paint(GraphicContext g) {
		for(Control c : fControls) {
			c.paint(g);
		}
	}

	public void release() {
	}
}
