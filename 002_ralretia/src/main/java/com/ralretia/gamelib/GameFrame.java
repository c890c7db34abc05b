/*
 * Shows one View at a time in a window or in full screen, scaled to fit a black canvas. A Swing
 * timer repaints the view every FRAME_TIME ms, except while the view reports it is animating, when
 * the AnimationEngine draws the frames itself. Surface maps each mouse event back into the view's
 * own coordinates and passes keys on unchanged. setView also sets the AnimationEngine's view.
 * Switching screen mode disposes the frame, changes its decoration and shows it again.
 */
package com.ralretia.gamelib;

import com.ralretia.applet.View;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * The client's window, windowed or full screen. It shows one view at a time, scaled to fit, and
 * gives it the mouse (in the view's coordinates) and the keys. The view is painted again on each
 * frame, except while the AnimationEngine plays on it.
 */
public class GameFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Milliseconds between timer repaints: 1000 / 40 gives 25 paints a second.
	 */
	private static final int FRAME_TIME = 40;

	private final Surface fSurface = new Surface();
	private final GraphicsDevice fDevice;
	private final Timer fTimer;
	/**
	 * Set by setView and read by the timer and every listener; each reader copies it to a local,
	 * so its null check holds for the rest of the call.
	 */
	private volatile View fView;
	private boolean fFullscreen;

	public GameFrame(String title, int width, int height) {
		super(title);
		fDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		fSurface.setPreferredSize(new Dimension(width, height));
		fSurface.setBackground(Color.black);
		// With traversal keys off, Tab reaches the view's keyPressed instead of moving the focus.
		fSurface.setFocusTraversalKeysEnabled(false);
		getContentPane().add(fSurface, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(null);
		// The Swing timer fires on the event dispatch thread.
		fTimer = new Timer(FRAME_TIME, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				repaintView();
			}
		});
		fTimer.start();
	}

	/**
	 * Shows the view (View.install calls it once the view is built).
	 */
	public void setView(View view) {
		fView = view;
		// Keeps AnimationEngine.getView returning the view shown here.
		AnimationEngine.getInstance().setView(view);
		fSurface.requestFocus();
		repaintView();
	}

	public View getView() {
		return fView;
	}

	public void setViewCursor(Cursor cursor) {
		fSurface.setCursor(cursor);
	}

	/**
	 * Paints the view and shows it, unless an animation is drawing it.
	 */
	public void repaintView() {
		View view = fView;
		// While animating, the engine blits its own frames; a paint here would overwrite them.
		if (view != null && !view.isAnimating() && fSurface.isShowing()) {
			blit(view.render(null, 0), null);
		}
	}

	/**
	 * Shows a view's back buffer now (area: the part that changed, null for all).
	 */
	public void blit(Pixmap image, Rectangle area) {
		Graphics g = fSurface.getGraphics();
		// getGraphics is null while the canvas is not displayable, so nothing is drawn then.
		if (g == null) {
			return;
		}
		try {
			// The whole image is drawn, scaled into the centred placement rectangle.
			Rectangle r = fSurface.placement(image.getWidth(), image.getHeight());
			g.drawImage(image.getImage(), r.x, r.y, r.width, r.height, null);
		} finally {
			g.dispose();
		}
		// Flushes the toolkit's pending drawing so the frame appears at once.
		Toolkit.getDefaultToolkit().sync();
	}

	// Screen modes

	public boolean isFullscreen() {
		return fFullscreen;
	}

	public void fullscreen() {
		if (fFullscreen || !fDevice.isFullScreenSupported()) {
			return;
		}
		// setUndecorated is only allowed on a frame that is not displayable, so the frame is
		// disposed first.
		dispose();
		setUndecorated(true);
		fDevice.setFullScreenWindow(this);
		fFullscreen = true;
		setVisible(true);
	}

	public void window() {
		if (!fFullscreen) {
			return;
		}
		// Full screen is left before the frame is disposed; pack then restores the canvas's
		// preferred size.
		fDevice.setFullScreenWindow(null);
		dispose();
		setUndecorated(false);
		fFullscreen = false;
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void changeDisplayMode(DisplayMode mode) {
		// Mode changes are ignored when windowed or when the device does not support them.
		if (fFullscreen && fDevice.isDisplayChangeSupported()) {
			fDevice.setDisplayMode(mode);
		}
	}

	public List<DisplayMode> getAvailableModes() {
		return Arrays.asList(fDevice.getDisplayModes());
	}

	public DisplayMode getCurrentMode() {
		return fDevice.getDisplayMode();
	}

	/**
	 * Whether the window can go full screen and back while the game runs.
	 */
	public boolean canSwitchOnTheFly() {
		return fDevice.isFullScreenSupported();
	}

	/**
	 * The drawing surface: it passes the mouse and the keys to the view.
	 */
	private class Surface extends Canvas
			implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {

		private static final long serialVersionUID = 1L;

		Surface() {
			addMouseListener(this);
			addMouseMotionListener(this);
			addMouseWheelListener(this);
			addKeyListener(this);
		}

		/**
		 * Where a w x h image is drawn: as large as fits, centred.
		 */
		Rectangle placement(int w, int h) {
			// Example: a 1000x600 canvas and an 800x600 image give scale min(1.25, 1.0) = 1.0, so
			// dw = 800, dh = 600 and the image sits at x = 100, y = 0.
			double scale = Math.min((double) getWidth() / w, (double) getHeight() / h);
			int dw = (int) (w * scale);
			int dh = (int) (h * scale);
			return new Rectangle((getWidth() - dw) / 2, (getHeight() - dh) / 2, dw, dh);
		}

		@Override
		public void paint(Graphics g) {
			// Drawing goes through repaintView rather than the given Graphics.
			repaintView();
		}

		@Override
		public void update(Graphics g) {
			// Canvas's default update clears the background first; calling paint directly skips
			// that clearing.
			paint(g);
		}

		private MouseEvent toView(View view, MouseEvent e) {
			Rectangle r = placement(view.getWidth(), view.getHeight());
			// Inverse of placement: with the example above, a click at (500, 300) maps to (400,
			// 300), and a click at x = 50, in the left margin, maps to -50, outside the view.
			int x = (int) ((e.getX() - r.x) * (double) view.getWidth() / r.width);
			int y = (int) ((e.getY() - r.y) * (double) view.getHeight() / r.height);
			// Wheel events are rebuilt as MouseWheelEvent so the cast in mouseWheelMoved holds.
			if (e instanceof MouseWheelEvent) {
				MouseWheelEvent w = (MouseWheelEvent) e;
				return new MouseWheelEvent(this, e.getID(), e.getWhen(), e.getModifiersEx(), x, y,
						e.getClickCount(), e.isPopupTrigger(), w.getScrollType(), w.getScrollAmount(), w.getWheelRotation());
			}
			return new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiersEx(), x, y,
					e.getClickCount(), e.isPopupTrigger(), e.getButton());
		}

		public void mousePressed(MouseEvent e) {
			// Taking the focus on a press lets the key events reach this canvas.
			requestFocus();
			View view = fView;
			if (view != null) {
				view.mousePressed(toView(view, e));
			}
		}

		public void mouseReleased(MouseEvent e) {
			View view = fView;
			if (view != null) {
				view.mouseReleased(toView(view, e));
			}
		}

		public void mouseClicked(MouseEvent e) {
			View view = fView;
			if (view != null) {
				view.mouseClicked(toView(view, e));
			}
		}

		public void mouseDragged(MouseEvent e) {
			View view = fView;
			if (view != null) {
				view.mouseDragged(toView(view, e));
			}
		}

		public void mouseMoved(MouseEvent e) {
			View view = fView;
			if (view != null) {
				view.mouseMoved(toView(view, e));
			}
		}

		public void mouseWheelMoved(MouseWheelEvent e) {
			View view = fView;
			if (view != null) {
				view.mouseWheelMoved((MouseWheelEvent) toView(view, e));
			}
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void keyPressed(KeyEvent e) {
			View view = fView;
			if (view != null) {
				view.keyPressed(e);
			}
		}

		public void keyReleased(KeyEvent e) {
			View view = fView;
			if (view != null) {
				view.keyReleased(e);
			}
		}

		public void keyTyped(KeyEvent e) {
			View view = fView;
			if (view != null) {
				view.keyTyped(e);
			}
		}
	}
}
