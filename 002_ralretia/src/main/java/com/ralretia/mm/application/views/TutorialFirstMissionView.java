/*
 * Tutorial screen that leads into the first mission. It loads its UI file and a message file: the
 * base file for English, or a locale-suffixed one such as
 * "tutorial-firstmissionmsg_fr.properties". init reuses the video background, hides "hud" and
 * shows "skip". Actions reach AbstractTutorial first, and "tutorial_play" then quits with
 * Workflow.NEXT. Clicking anywhere continues rather than pausing.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.GameHelper;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.util.Config;

import java.awt.event.InputEvent;
import java.io.IOException;

public class TutorialFirstMissionView extends AbstractTutorial {

	public TutorialFirstMissionView(Config config, ImageLibrary imageLibrary) {
		super(config, imageLibrary);
	}

	public String getUIFile() {
		return "tutorial-firstmissionui.properties";
	}

	public String getMessageFile() {
		if (GameHelper.getLocaleString().equals("en"))
			return "tutorial-firstmissionmsg.properties";

		return "tutorial-firstmissionmsg_"+GameHelper.getLocaleString() + ".properties";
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
			back.setImage("img/tutorials/bg-video.jpg");

		setGroupVisible("hud", false);
		// Unlike the conclusion screen, the skip group stays visible here.
		setGroupVisible("skip", true);
	}

	@Override
	boolean clickAnywhereToContinue() {
		return true;
	}
	
	@Override
	public synchronized void actionPerformed(Object arg0, String command,
			InputEvent e) {
		super.actionPerformed(arg0, command, e);
		
		// The null check keeps equals from being called on a null command.
		if (command != null && command.equals("tutorial_play")) {
			quit(Workflow.NEXT);
		}
	}

	
	@Override
	boolean clickAnywhereToPause() {
		return false;
	}
}
