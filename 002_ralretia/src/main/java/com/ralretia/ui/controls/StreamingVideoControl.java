package com.ralretia.ui.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;
import com.ralretia.video.VideoEvent;
import com.ralretia.video.VideoListener;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Where a streamed movie is shown. The client has no video decoder: a movie that is set ends at
 * once (its listener is told ENDED), and the zone stays black.
 */
public class StreamingVideoControl extends Control {

	private static final Logger log = LoggerFactory.getLogger(StreamingVideoControl.class);

	private boolean fPause;

	public StreamingVideoControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
	}

	@Override
	public String getType() {
		return "video";
	}

	/**
	 * @param options the movie's playing options
	 */
	public void setMovie(boolean[] options, VideoListener listener, URL movie) {
		log.info("no video decoder: {} is not played", movie);
		listener.stateChanged(new VideoEvent(this, VideoEvent.ENDED));
	}

	public void togglePause() {
		fPause = !fPause;
	}

	public boolean getPause() {
		return fPause;
	}

	@Override
	public void paint(GraphicContext g) {
		if (fVisible) {
			Color old = g.getColor();
			g.setColor(Color.black);
			g.fillRect(fZone.x, fZone.y, fZone.width, fZone.height);
			g.setColor(old);
		}
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	@Override
	public void release() {
	}
}
