/*
 * Moves each sprite in a straight line from fFrom to fTo, frame by frame, as SpriteAnimation calls
 * execute.
 */
package com.ralretia.applet;

import java.awt.Point;

/**
 * Moves the sprites from one point to another in the given number of frames.
 */
public class TranslateCommand implements SpriteAnimation.Command {

	private final int fDuration;
	private final Point fFrom;
	private final Point fTo;

	public TranslateCommand(int duration, Point from, Point to) {
		fDuration = duration;
		fFrom = from;
		fTo = to;
	}

	public void prepare(BaseGame game, View view) {
	}

	public boolean execute(NewSprite sprite, SpriteAnimation animator) {
		int frame = Math.min(animator.getFrame(), fDuration);
		// The frame is capped at fDuration; a duration of 0 or less jumps straight to fTo.
		float t = fDuration > 0 ? (float) frame / fDuration : 1f;
		// Example: from (0,0) to (100,50) over 4 frames; at frame 1, t is 0.25, giving (25, 12.5),
		// which rounds to (25,13).
		sprite.moveTo(Math.round(fFrom.x + (fTo.x - fFrom.x) * t), Math.round(fFrom.y + (fTo.y - fFrom.y) * t));
		// Returns false on the frame that places the sprite on fTo, which tells the animation this
		// command is over.
		return animator.getFrame() < fDuration;
	}

	public void release() {
	}
}
