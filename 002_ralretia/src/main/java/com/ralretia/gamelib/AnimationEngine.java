package com.ralretia.gamelib;

import com.ralretia.applet.Animation;
import com.ralretia.applet.Game;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.View;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plays animations over a view, one after the other, on a thread of its own: each frame is the
 * view painted again with the animation's frame on top, shown at once.
 */
public class AnimationEngine {

	private static final Logger log = LoggerFactory.getLogger(AnimationEngine.class);
	private static final int FRAME_TIME = 40;

	private static final AnimationEngine fInstance = new AnimationEngine();

	private final ExecutorService fPlayer = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "animations");
			t.setDaemon(true);
			return t;
		}
	});
	private volatile View fView;
	private volatile Game fGame;
	private boolean fPaused;
	private volatile View fModalView;

	public static AnimationEngine getInstance() {
		return fInstance;
	}

	/**
	 * The view shown (the one the animations play on).
	 */
	public View getView() {
		return fView;
	}

	public void setView(View view) {
		fView = view;
	}

	/**
	 * The game the animations belong to.
	 */
	public Game getGame() {
		return fGame;
	}

	public void setGame(Game game) {
		fGame = game;
	}

	public synchronized void setPaused(boolean paused) {
		fPaused = paused;
		notifyAll();
	}

	private synchronized void waitWhilePaused() throws InterruptedException {
		while (fPaused) {
			wait();
		}
	}

	/**
	 * Whether a modal animation keeps the mouse and keys from the view.
	 */
	public boolean isModal(View view) {
		return fModalView == view;
	}

	/**
	 * Plays an animation on the view after those already waiting.
	 *
	 * @param nbframes the frames asked for (the animation decides when it ends)
	 * @param modal whether the view takes no mouse or keys meanwhile
	 * @param wait whether to return only once it has been played
	 */
	public void register(final Animation animation, final int nbframes, final View view, final boolean modal,
			boolean wait) throws InterruptedException {
		fView = view;
		Future<?> played = fPlayer.submit(new Runnable() {
			public void run() {
				play(animation, nbframes, view, modal);
			}
		});
		if (wait) {
			try {
				played.get();
			} catch (ExecutionException e) {
				log.error("animation failed", e.getCause());
			}
		}
	}

	private void play(Animation animation, int nbframes, View view, boolean modal) {
		if (view.animationAborted()) {
			return;
		}
		view.setAnimating(true);
		if (modal) {
			fModalView = view;
		}
		GraphicDevice device = view.getDevice();
		try {
			animation.prepare(device, nbframes);
			for (int frame = 0; !view.animationAborted(); frame++) {
				waitWhilePaused();
				long start = System.currentTimeMillis();
				view.render(animation, frame);
				view.blit(null);
				if (!animation.nextFrame(device, frame)) {
					break;
				}
				Thread.sleep(Math.max(0, FRAME_TIME - (System.currentTimeMillis() - start)));
			}
		} catch (InterruptedException e) {
			log.debug("animation interrupted");
		} catch (RuntimeException e) {
			log.error("animation failed", e);
		} finally {
			try {
				animation.end(device);
			} finally {
				fModalView = null;
				view.setAnimating(false);
			}
		}
	}
}
