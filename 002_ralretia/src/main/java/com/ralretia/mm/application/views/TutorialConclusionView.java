/*
 * Final tutorial screen. It loads its own UI file and a message file: the base file for English,
 * or one with a locale suffix for any other locale. init sets the video background on "frame_back"
 * when that control exists and hides the "hud" and "skip" groups. Every action goes to
 * AbstractTutorial first; the "tutorial_back" command then leaves with Workflow.NEXT. Its flags
 * ask for click-anywhere-to-continue and turn off click-to-pause.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.GameHelper;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.util.Config;

import java.awt.event.InputEvent;
import java.io.IOException;

public class TutorialConclusionView extends AbstractTutorial {

	public TutorialConclusionView(Config config, ImageLibrary imageLibrary) {
		super(config, imageLibrary);
	}

	public String getUIFile() {
		return "tutorial-conclusionui.properties";
	}

	public String getMessageFile() {
		if (GameHelper.getLocaleString().equals("en"))
			return "tutorial-conclusionmsg.properties";

		return "tutorial-conclusionmsg_"+GameHelper.getLocaleString() + ".properties";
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
		// The UI file may define no "frame_back" control, so the image is only set when the lookup
		// returns one.
		if (back != null)
			back.setImage("img/tutorials/bg-video.jpg");

		setGroupVisible("hud", false);
		setGroupVisible("skip", false);
	}

	@Override
	boolean clickAnywhereToContinue() {
		return true;
	}

	@Override
	public synchronized void actionPerformed(Object arg0, String command,
			InputEvent e) {
		super.actionPerformed(arg0, command, e);

		// Runs after the superclass has already handled the same action; a null command is skipped
		// here.
		if (command != null && command.equals("tutorial_back")) {
			quit(Workflow.NEXT);
		}
	}

	@Override
	boolean clickAnywhereToPause() {
		return false;
	}

}
