/*
 * Builds a RulesView from applet/rulesui.properties without any window, calling installUI then
 * init, and feeds hand-made mouse and key events to its listener methods. Each test checks one
 * rule against the action names the view records: a modal layer takes the clicks, a hidden group
 * neither paints nor takes clicks, and tab cycles the focus.
 */
package com.ralretia.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.UIProperties;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules every screen rests on: layers, groups and the focus.
 */
class ViewRulesTest {

	static class RulesView extends View {
		final List<String> fActions = new ArrayList<String>();

		RulesView() {
			super(300, 300);
		}

		@Override
		public String getMessageFile() {
			return "applet/rulesmsg.properties";
		}

		@Override
		public String getUIFile() {
			return "applet/rulesui.properties";
		}

		@Override
		public Control createControlImpl(String type, String name, UIProperties ui, UIProperties text) {
			return type.equals("textfield") ? new TextFieldControl(this, name, ui, text) : null;
		}

		@Override
		public void actionPerformed(Object source, String action, InputEvent event) {
			fActions.add(action);
		}
	}

	/**
	 * Only the source of the synthetic events; AWT events refuse a null source.
	 */
	private final Canvas fSource = new Canvas();
	private RulesView fView;

	/**
	 * Runs before each test, so every test starts with a fresh view and an empty action list.
	 */
	@BeforeEach
	void build() throws Exception {
		fView = new RulesView();
		fView.installUI();
		fView.init();
	}

	private void click(int x, int y) {
		// A full left click: a press carrying BUTTON1_DOWN_MASK, then a release without modifiers,
		// both at the same point.
		fView.mousePressed(new MouseEvent(fSource, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1,
				false, MouseEvent.BUTTON1));
		fView.mouseReleased(new MouseEvent(fSource, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false,
				MouseEvent.BUTTON1));
	}

	private void tab(boolean shift) {
		// Sends only the KEY_PRESSED event of tab; with SHIFT_DOWN_MASK the focus is expected to
		// move backwards.
		fView.keyPressed(new KeyEvent(fSource, KeyEvent.KEY_PRESSED, 0, shift ? InputEvent.SHIFT_DOWN_MASK : 0,
				KeyEvent.VK_TAB, '\t'));
	}

	@Test
	void aModalLayerTakesTheClicks() {
		// With layer 5 modal, the click at (10, 10) gives no action and the one at (110, 10) gives
		// high; after the reset the click at (10, 10) gives low.
		fView.setModalLayer(5);
		click(10, 10);
		click(110, 10);
		assertEquals(Arrays.asList("high"), fView.fActions);

		fView.resetModalLayer();
		click(10, 10);
		assertEquals(Arrays.asList("high", "low"), fView.fActions);
	}

	@Test
	void aHiddenGroupNeitherPaintsNorTakesClicks() {
		fView.setGroupVisible("extra", false);
		click(10, 110);
		assertEquals(0, fView.fActions.size());
		// The pixel at (110, 110) of a fresh rendering is red only while the group is shown.
		assertNotEquals(Color.red.getRGB(), fView.render(null, 0).getImage().getRGB(110, 110));

		fView.setGroupVisible("extra", true);
		click(10, 110);
		assertEquals(Arrays.asList("hidden"), fView.fActions);
		assertEquals(Color.red.getRGB(), fView.render(null, 0).getImage().getRGB(110, 110));
	}

	@Test
	void tabMovesTheFocusAmongFocusableControls() {
		Control first = fView.getControlByName("first");
		Control second = fView.getControlByName("second");
		fView.hasFocus(first);
		// With two focusable controls the cycle wraps: first to second to first, and shift-tab
		// goes back to second.
		tab(false);
		assertSame(second, fView.focusedControl());
		tab(false);
		assertSame(first, fView.focusedControl());
		tab(true);
		assertSame(second, fView.focusedControl());
	}
}
