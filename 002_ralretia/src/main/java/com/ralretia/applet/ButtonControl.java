package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * A push button: pressing it holds it down, releasing it over the button sends its action.
 * Images: name.off (up), name.on (down), name.disabled; without them a plain box is drawn.
 */
public class ButtonControl extends Control {

	protected Pixmap fOn;
	protected Pixmap fOff;
	protected Pixmap fDisabled;
	/** Down (for a state button: on). */
	protected boolean fState;

	public ButtonControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		fOn = image(father, ui, name + ".on");
		fOff = image(father, ui, name + ".off");
		fDisabled = image(father, ui, name + ".disabled");
	}

	private static Pixmap image(View father, UIProperties ui, String key) {
		String path = ui.getProperty(key);
		return path != null ? father.loadImage(path) : null;
	}

	@Override
	public String getType() {
		return "button";
	}

	public boolean getState() {
		return fState;
	}

	public void setState(boolean state) {
		fState = state;
	}

	/**
	 * Holds the button down.
	 */
	public void buttonPress() {
		fState = true;
	}

	/**
	 * Lets the button up and sends its action.
	 */
	public void buttonUnpress(InputEvent event) {
		fState = false;
		fireAction(event);
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		if (fStatus) {
			fView.registerMouseAction(new Press(), e);
		}
		return true;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (fState && fStatus && fZone.contains(e.getPoint())) {
			buttonUnpress(e);
		} else {
			fState = false;
		}
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		Pixmap image = !fStatus && fDisabled != null ? fDisabled : fState && fOn != null ? fOn : fOff;
		if (image != null) {
			g.drawImage(image, fZone.x, fZone.y, fZone.width, fZone.height, null);
		} else {
			Color old = g.getColor();
			g.setColor(!fStatus ? Color.gray : fState ? Color.darkGray : Color.lightGray);
			g.fillRect(fZone.x, fZone.y, fZone.width, fZone.height);
			g.setColor(Color.black);
			g.drawRect(fZone.x, fZone.y, fZone.width - 1, fZone.height - 1);
			g.setColor(old);
		}
	}

	@Override
	public void release() {
	}

	/**
	 * The mouse holding the button down: the view knows that the press was the button's, and
	 * gives it the release.
	 */
	private class Press implements View.MouseAction {

		public boolean begin(MouseEvent e, Point p) {
			buttonPress();
			return true;
		}

		public boolean drag(MouseEvent e, Point first, Point old, Point cur) {
			return true;
		}

		public boolean end(MouseEvent e, Point p) {
			mouseReleased(e);
			return true;
		}

		public void display(GraphicDevice g, MouseEvent e, Point first, Point old, Point cur, int display) {
		}

		public void done(MouseEvent e) {
		}
	}
}
