/*
 * Shows a credits screen and holds a caller until the user leaves it. installUI loads the locale's
 * message file and the UI layout file. init then gives the named image controls their pictures,
 * and createControlImpl builds any "vertscroll" entry in the layout as a VerticalScrollingControl.
 * A thread in waitBack sleeps on this object's monitor until a "back" action, a typed key or a
 * mouse click sets the back flag and wakes it; an interrupt also ends the wait.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.mm.application.controls.VerticalScrollingControl;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.util.Config;
import com.ralretia.util.UIProperties;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreditsView extends MMView {

	private static final Logger log = LoggerFactory.getLogger(CreditsView.class);

	/**
	 * Set when the user asks to leave and never cleared in this class, so once it is set every
	 * later waitBack returns at once.
	 */
	private boolean back;

	public CreditsView(Config config, ImageLibrary il) {
		super(config, il);
	}

	public String getUIFile() {
		return "creditsui.properties";
	}

	public String getMessageFile() {
		// English uses the base file name and every other locale gets a suffix, so a locale string
		// "de" gives "creditsmsg_de.properties".
		return "creditsmsg" + (GameHelper.getLocaleString().equals("en")?"":("_"+GameHelper.getLocaleString())) + ".properties";
	}

	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}

	public synchronized void actionPerformed(Object source, String action, InputEvent event) {
		if(action != null) {
			if ("back".equals(action)) {
				back = true;
				notifyAll();
			}
		}
	}

	public synchronized void waitBack() {
		// The loop re-checks the flag after each wake-up. wait releases the monitor, so the
		// synchronized event handlers can run and set the flag.
		while(!back) {
			try {
				wait();
			} catch(InterruptedException ie) {
				// An interrupt ends the wait even though back is still false.
				break;
			}
		}
	}

	@Override
	public void init() throws IOException {
		super.init();
		// Each lookup is null-checked, so a layout without that control leaves that part of the
		// screen unset instead of failing. The casts still require the named controls to have
		// these types.
		LoadedImageControl typewriter = (LoadedImageControl)getControlByName("typewriter");
		if(typewriter != null) {
			typewriter.setImage("img/illustrations/typewriter.jpg");
			typewriter.setVisible(true);
		}
		VerticalScrollingControl credits = (VerticalScrollingControl)getControlByName("paper");
		if(credits != null) {
			credits.setVisible(false);
			credits.setImage("img/illustrations/credits.png");
			credits.setVisible(true);

		}
		LoadedImageControl typewriterup = (LoadedImageControl)getControlByName("typewriter-top");
		if(typewriterup != null) {
			typewriterup.setImage("img/illustrations/typewriter-shadows.png");
		}
		
		LoadedImageControl topshadow = (LoadedImageControl)getControlByName("top-shadow");
		if(topshadow != null) {
			topshadow.setImage("img/illustrations/top-shadow.png");
		}
	}


	public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text) {
		if(type.equalsIgnoreCase("vertscroll")) {
			return new VerticalScrollingControl(this, name, ui, text);
		}
		return super.createControlImpl(type, name, ui, text);
	}

	/**
	 * Any typed key counts as leaving, but only after the base class has handled it.
	 */
	public synchronized void keyTyped(KeyEvent e) {
		super.keyTyped(e);
		back = true;
		notifyAll();		
	}
	
	/**
	 * Any click counts as leaving, after the base class has handled it.
	 */
	public synchronized void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		back = true;
		notifyAll();
	}
}
