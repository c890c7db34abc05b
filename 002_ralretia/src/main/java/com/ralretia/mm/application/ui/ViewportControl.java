/*
 * A control of type "viewport" that draws nothing. It reports every mouse press as unhandled by
 * returning false, and its release does nothing.
 */
package com.ralretia.mm.application.ui;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;

public class ViewportControl extends Control {

	public ViewportControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
	}

	@Override
	public String getType() {
		return "viewport";
	}

	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	@Override
	public void paint(GraphicContext g) {
	}

	public void release() {
		
	}
}
