package com.ralretia.applet;

/**
 * Changes the sprites' scale from one value to another in the given number of frames.
 */
public class ScaleCommand implements SpriteAnimation.Command {

	private final int fDuration;
	private final float fFrom;
	private final float fTo;

	public ScaleCommand(int duration, float from, float to) {
		fDuration = duration;
		fFrom = from;
		fTo = to;
	}

	public void prepare(BaseGame game, View view) {
	}

	public boolean execute(NewSprite sprite, SpriteAnimation animator) {
		int frame = Math.min(animator.getFrame(), fDuration);
		float t = fDuration > 0 ? (float) frame / fDuration : 1f;
		sprite.setScale(fFrom + (fTo - fFrom) * t);
		return animator.getFrame() < fDuration;
	}

	public void release() {
	}
}
