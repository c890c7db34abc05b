/*
 * A control that ignores input: release does nothing, and mousePressed returns false for every
 * event without acting on it.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;

public class StubControl extends Control {

	public StubControl(View view, String name, UIProperties allProperties, UIProperties resource) {
		super(view, name, allProperties, resource);
	}
	
	@Override
	public void release() {
	}

	@Override
	public boolean mousePressed(MouseEvent event) {
		return false;
	}

}
