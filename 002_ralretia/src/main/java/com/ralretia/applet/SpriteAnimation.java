package com.ralretia.applet;

import com.ralretia.gamelib.AnimationEngine;

import java.util.List;

/**
 * Moves sprites by commands: at each frame every command works on every sprite, until none has
 * anything left to do.
 */
public class SpriteAnimation extends Animation {

	/**
	 * A change of the sprites over some frames (a move, a zoom).
	 */
	public interface Command {
		/** Resolves what depends on the view, before the first frame. */
		void prepare(BaseGame game, View view);

		/** Applies the current frame to the sprite; false when the command is over. */
		boolean execute(NewSprite sprite, SpriteAnimation animator);

		void release();
	}

	private final List<NewSprite> fSprites;
	private final Command[] fCommands;
	private View fView;
	private int fFrame;

	public SpriteAnimation(List<NewSprite> sprites, Command[] commands) {
		fSprites = sprites;
		fCommands = commands;
	}

	/**
	 * The frame being played, from 0.
	 */
	public int getFrame() {
		return fFrame;
	}

	@Override
	public void prepare(GraphicDevice g, int nbframes) {
		fView = AnimationEngine.getInstance().getView();
		BaseGame game = (BaseGame) AnimationEngine.getInstance().getGame();
		for (Command c : fCommands) {
			c.prepare(game, fView);
		}
		execute();
	}

	private boolean execute() {
		boolean running = false;
		for (NewSprite sprite : fSprites) {
			for (Command c : fCommands) {
				running |= c.execute(sprite, this);
			}
		}
		return running;
	}

	@Override
	public void display(GraphicDevice g, int frame, int display) {
		for (NewSprite sprite : fSprites) {
			if (sprite.getAppearance() != null) {
				sprite.getAppearance().paint(g, sprite, fView);
			}
		}
	}

	@Override
	public boolean nextFrame(GraphicDevice g, int frame) {
		fFrame = frame + 1;
		return execute();
	}

	@Override
	public void end(GraphicDevice g) {
		for (Command c : fCommands) {
			c.release();
		}
	}
}
