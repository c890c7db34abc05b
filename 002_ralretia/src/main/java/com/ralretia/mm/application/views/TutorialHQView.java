/*
 * Two-page headquarters tutorial whose background image is chosen by locale, e.g. "hq-fr.jpg" for
 * "fr". The field first records which page is shown; init and each page turn keep exactly one of
 * the "left" and "right" groups visible. "next" and "prev" move between the pages and quit the
 * tutorial past either end. Every other command falls through to AbstractTutorial.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.GameHelper;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.util.Config;

import java.awt.event.InputEvent;
import java.io.IOException;

public class TutorialHQView extends AbstractTutorial {

	/**
	 * true while the left (first) page is shown, false on the right page.
	 */
	private boolean first = true;
	
	public TutorialHQView(Config config, ImageLibrary imageLibrary) {
		super(config, imageLibrary);
	}

	public String getUIFile() {
		return "tutorial-hqui.properties";
	}

	public String getMessageFile() {
		if (GameHelper.getLocaleString().equals("en"))
			return "tutorial-hqmsg.properties";

		return "tutorial-hqmsg_"+GameHelper.getLocaleString() + ".properties";
	}

	@Override
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}

	@Override
	public void init() throws IOException {
		super.init();
		LoadedImageControl back = (LoadedImageControl) getControlByName("frame_back");
		if (back != null)
			back.setImage("img/tutorials/hq-"+GameHelper.getLocaleString() + ".jpg");

		setGroupVisible("skip", true);
		setGroupVisible("hud", true);
		// right and left always take opposite values, so only the page matching first is visible.
		setGroupVisible("right", !first);
		setGroupVisible("left", first);
	}

	@Override
	boolean clickAnywhereToContinue() {
		return true;
	}

	@Override
	public synchronized void actionPerformed(Object arg0, String command, InputEvent e) {
		if (command != null) {
			// On the first page "next" turns to the second; on the second it leaves with
			// Workflow.SKIP.
			if (command.equals("next")) {
				if (!first) {
					quit(Workflow.SKIP);
				} else {
					first = !first;
					setGroupVisible("right", !first);
					setGroupVisible("left", first);
				}
				return;
			} else  if (command.equals("prev") ) {
				if (first) {
					quit(Workflow.BACK);
				} else {
					first = !first;
					setGroupVisible("right", !first);
					setGroupVisible("left", first);
				}
				return;
			}
		}
		
		// Only reached for null or other commands, because next and prev return early.
		super.actionPerformed(arg0, command, e);
	}
	
	@Override
	boolean clickAnywhereToPause() {
		return false;
	}

}
