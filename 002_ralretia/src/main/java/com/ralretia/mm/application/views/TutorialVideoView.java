/*
 * Plays the tutorial video streamed from a URL built from the "url.tutorial" setting and the
 * locale. init stops the music sequencer, and shutdown calls unstop on it after the superclass
 * shutdown. A buffering animation covers the video; as a VideoListener, stateChanged shows it for
 * event type 4, hides it for other types, and quits with Workflow.SKIP on type 5. A pause command
 * toggles the video and shows the animation while paused. Clicks pause playback instead of
 * continuing.
 */
package com.ralretia.mm.application.views;

import com.ralretia.applet.GameHelper;
import com.ralretia.mm.application.Memoir44MusicSequencer;
import com.ralretia.ui.ImageLibrary;
import com.ralretia.ui.controls.BufferingAnimationControl;
import com.ralretia.ui.controls.LoadedImageControl;
import com.ralretia.ui.controls.StreamingVideoControl;
import com.ralretia.util.Config;
import com.ralretia.video.VideoEvent;
import com.ralretia.video.VideoListener;

import java.awt.event.InputEvent;
import java.io.IOException;
import java.net.URL;

public class TutorialVideoView extends AbstractTutorial implements VideoListener {

	private Memoir44MusicSequencer sequencer;

	public TutorialVideoView(Config config, ImageLibrary imageLibrary,Memoir44MusicSequencer sequencer) {
		super(config, imageLibrary);
		this.sequencer = sequencer;
	}

	@Override
	public synchronized void actionPerformed(Object arg0, String command,
			InputEvent e) {
		// The pause branch runs first, and the same command is still forwarded to the superclass
		// afterwards.
		if (command.equals("pause")) {
			StreamingVideoControl control = (StreamingVideoControl) getControlByName("video");
			control.togglePause();
			BufferingAnimationControl anim = (BufferingAnimationControl)this.getControlByName("buffering");
			// Visibility is read after toggling, so the animation is shown while paused and hidden
			// when playback resumes.
			anim.setVisible(control.getPause());
		}

		super.actionPerformed(arg0, command, e);
	}

	@Override
	public void shutdown() {
		super.shutdown();
		// Music comes back only after the superclass shutdown, matching the stop call at the start
		// of init.
		sequencer.unstop();
	}


	public String getUIFile() {
		return "tutorial-videoui.properties";
	}

	public String getMessageFile() {
		if (GameHelper.getLocaleString().equals("en"))
			return "tutorial-videomsg.properties";

		return "tutorial-videomsg_"+GameHelper.getLocaleString() + ".properties";
	}

	@Override
	public void installUI() throws IOException {
		fStrings = GameHelper.loadProperties(getMessageFile());
		fUI = GameHelper.loadProperties(getUIFile());
	}

	@Override
	public void init() throws IOException {
		// Music is stopped before the view is built, so it does not play over the video.
		sequencer.stop();
		super.init();
		LoadedImageControl back = (LoadedImageControl) getControlByName("frame_back");
		if (back != null)
			back.setImage("img/tutorials/bg-video.jpg");

		setGroupVisible("hud", false);
		setGroupVisible("skip", true);

		BufferingAnimationControl anim = (BufferingAnimationControl)this.getControlByName("buffering");
		// The animation stays visible until a state change of a type other than 4, or a failure to open the video, hides it.
		anim.setVisible(true);
		StreamingVideoControl control = (StreamingVideoControl) this.getControlByName("video");
		try {
			// url.tutorial is a format string that takes the locale. If it is ".../%s/tutorial"
			// with locale "fr", "fr" fills the %s. An IOException here, including a malformed URL,
			// is reported, and the buffering animation is hidden.
			control.setMovie(new boolean[] {true,false,false,false},this,new URL(String.format(this.getConfig().getProperty("url.tutorial"), GameHelper.getLocaleString())));
		} catch (IOException ioe) {
			ioe.printStackTrace();
			anim.setVisible(false);
		}
	}

	@Override
	boolean clickAnywhereToContinue() {
		return false;
	}

	@Override
	boolean clickAnywhereToPause() {
		return true;
	}

	public void stateChanged(VideoEvent event) {
		if (event.getType() == 4) {
			BufferingAnimationControl anim = (BufferingAnimationControl)this.getControlByName("buffering");
			anim.setVisible(true);
		} else if (event.getType() == 5) {
			// Type 5 ends the tutorial the same way a skip does.
			quit(Workflow.SKIP);
		} else {
			BufferingAnimationControl anim = (BufferingAnimationControl)this.getControlByName("buffering");
			anim.setVisible(false);
		}
	}
}
