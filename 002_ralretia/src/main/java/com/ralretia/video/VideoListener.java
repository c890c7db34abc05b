package com.ralretia.video;

/**
 * Told when a video starts, pauses, ends or fails.
 */
public interface VideoListener {

	void stateChanged(VideoEvent event);
}
