/*
 * Opens a GameFrame on the Swing event thread, installs a FormView in it, and drives it with
 * java.awt.Robot at screen points measured from the content pane's top-left corner. The test waits
 * for the red mark, checks the title's place, types into the name field, picks a combo entry and
 * clicks where send must fire. Actions are awaited from the view's queue with a timeout.
 */
package com.ralretia.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.gamelib.GameFrame;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A view built from its ui file, shown in a window and used with the real mouse and keyboard.
 */
class ViewInFrameTest {

	static class FormView extends View {
		/**
		 * Thread-safe queue, since actions arrive from a thread other than the test's and poll
		 * must be able to wait for them.
		 */
		final BlockingQueue<String> fActions = new LinkedBlockingQueue<String>();

		FormView() {
			super(400, 300);
		}

		@Override
		public String getMessageFile() {
			return "applet/formmsg.properties";
		}

		@Override
		public String getUIFile() {
			return "applet/formui.properties";
		}

		@Override
		public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text) {
			// Only textfield controls are built here; null is returned for any other type.
			return type.equals("textfield") ? new TextFieldControl(this, name, ui, text) : null;
		}

		@Override
		public void actionPerformed(Object source, String action, InputEvent event) {
			fActions.add(action);
		}
	}

	private Robot fRobot;
	/**
	 * Screen position of the content pane's top-left corner; click adds its x and y to it.
	 */
	private Point fOrigin;

	private void click(int x, int y) {
		fRobot.mouseMove(fOrigin.x + x, fOrigin.y + y);
		fRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		fRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// waitForIdle lets the toolkit process the press and release before the caller asserts on
		// their effect.
		fRobot.waitForIdle();
	}

	private void type(int... keys) {
		for (int key : keys) {
			fRobot.keyPress(key);
			fRobot.keyRelease(key);
		}
		fRobot.waitForIdle();
	}

	@Test
	void formOpensPaintsAndAnswersTheUser() throws Exception {
		final GameFrame[] frame = new GameFrame[1];
		final FormView view = new FormView();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame[0] = new GameFrame("form", 400, 300);
				frame[0].setVisible(true);
			}
		});
		try {
			fRobot = new Robot();
			fRobot.setAutoDelay(30);
			view.install(frame[0]);
			fRobot.waitForIdle();
			Thread.sleep(300);
			// without a window manager the toolkit may take the frame for standing elsewhere:
			// placed again, it stands where the robot aims
			frame[0].setLocationRelativeTo(null);
			fOrigin = frame[0].getContentPane().getLocationOnScreen();

			// Polls the pixel up to 50 times, 100 ms apart, so painting gets about 5 s before the
			// assertion reports it.
			for (int i = 0; i < 50 && !Color.red.equals(fRobot.getPixelColor(fOrigin.x + 20, fOrigin.y + 20)); i++) {
				Thread.sleep(100);
			}
			assertEquals(Color.red, fRobot.getPixelColor(fOrigin.x + 20, fOrigin.y + 20), "the red mark is painted");
			assertEquals(40, view.getControlByName("title").getBounds().x, "the title is placed right of the mark");

			click(30, 72);
			type(KeyEvent.VK_A, KeyEvent.VK_B, KeyEvent.VK_C);
			assertEquals("abc", ((TextFieldControl) view.getControlByName("name")).getText());

			click(40, 112);
			int item = GraphicUtilities.getFontMetrics(view.getStandardFont()).getHeight() + 4;
			// The y is 128 + item + item / 2: with a font height of 12, item is 16 and the click
			// lands at 152, halfway down the second 16-pixel band below 128.
			click(40, 124 + 4 + item + item / 2);
			assertEquals("color", view.fActions.poll(5, TimeUnit.SECONDS));
			assertEquals("green", ((ComboBoxControl) view.getControlByName("color")).getSelectedItem());

			click(70, 215);
			assertEquals("send", view.fActions.poll(5, TimeUnit.SECONDS));
			// No further action may have queued, such as one from the clicks into the field or
			// onto the combo box.
			assertTrue(view.fActions.isEmpty());
		} finally {
			view.shutdown();
			frame[0].dispose();
		}
	}
}
