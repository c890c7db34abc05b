package com.ralretia.video;

/**
 * A change of a video's state.
 */
public class VideoEvent {

	public static final int PLAYING = 1;
	public static final int PAUSED = 2;
	public static final int STOPPED = 3;
	public static final int BUFFERING = 4;
	public static final int ENDED = 5;

	private final Object fSource;
	private final int fType;

	public VideoEvent(Object source, int type) {
		fSource = source;
		fType = type;
	}

	public Object getSource() {
		return fSource;
	}

	/**
	 * PLAYING, PAUSED, STOPPED, BUFFERING or ENDED.
	 */
	public int getType() {
		return fType;
	}
}
