package com.ralretia.applet;

import com.ralretia.util.UIProperties;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * A button that a click turns on or off (name.on is its image when on); the action is sent
 * after the change, so getState gives the new state.
 */
public class StateButtonControl extends ButtonControl {

	public StateButtonControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		fState = "true".equals(ui.getProperty(name + ".state"));
	}

	@Override
	public String getType() {
		return "statebutton";
	}

	@Override
	public void buttonPress() {
	}

	/**
	 * Turns the button over and sends its action.
	 */
	@Override
	public void buttonUnpress(InputEvent event) {
		fState = !fState;
		fireAction(event);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (fStatus && fZone.contains(e.getPoint())) {
			buttonUnpress(e);
		}
	}
}
