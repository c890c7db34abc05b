/*
 * A single-line editable text control: a StringBuilder holds the text and fCaret an index into it.
 * Key events edit both, and each edit made by the user fires a TextEvent to the text listeners,
 * while setText and end move the caret without firing. Enter goes through the overridable enter(),
 * which here notifies the action listeners. When completion listeners exist, manageInnerFocus
 * returns true and switchInnerFocus completes the word before the caret. Painting draws the shown
 * text, masked by the echo character when one is set, scrolled so that the caret stays inside the
 * zone.
 */
package com.ralretia.ui.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A line of text the user types in while it has the focus. Enter tells the action listeners;
 * every change tells the text listeners. With completion listeners, Tab completes the last word
 * instead of moving the focus. Keys: name.font, name.color, name.background.color, name.echo (a
 * character shown instead of each typed one).
 */
public class TextFieldControl extends Control {

	/**
	 * Completes a word the user started.
	 */
	public interface CompletionListener {
		/** The whole word, or null when it knows none. */
		String complete(String start);
	}

	protected final StringBuilder fText = new StringBuilder();
	/**
	 * Index into fText from 0 to its length; insert advances it, and the deletions and arrow keys
	 * keep it in that range.
	 */
	protected int fCaret;
	protected final Font fFont;
	protected final Color fColor;
	protected final Color fBackground;
	/**
	 * Only its first character is used, repeated once for each character of the text.
	 */
	private final String fEcho;
	private final List<TextListener> fTextListeners = new ArrayList<TextListener>();
	private final List<CompletionListener> fCompletionListeners = new ArrayList<CompletionListener>();

	public TextFieldControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		fFont = father.getFont(ui.getProperty(name + ".font", "standard"));
		Color color = GraphicUtilities.getColor(ui, name + ".color");
		fColor = color != null ? color : Color.black;
		fBackground = GraphicUtilities.getColor(ui, name + ".background.color");
		fEcho = ui.getProperty(name + ".echo");
	}

	@Override
	public String getType() {
		return "entry";
	}

	public String getText() {
		return fText.toString();
	}

	public String getTrimText() {
		return getText().trim();
	}

	/**
	 * Sets the text; the text listeners hear of the user's typing only.
	 */
	public void setText(String text) {
		fText.setLength(0);
		if (text != null) {
			fText.append(text);
		}
		fCaret = fText.length();
	}

	/**
	 * Puts the caret after the last character.
	 */
	public void end() {
		fCaret = fText.length();
	}

	public boolean hasFocus() {
		return fView.focusedControl() == this;
	}

	public void addTextListener(TextListener l) {
		fTextListeners.add(l);
	}

	public void removeTextListener(TextListener l) {
		fTextListeners.remove(l);
	}

	public void addCompletionListener(CompletionListener l) {
		fCompletionListeners.add(l);
	}

	public void removeCompletionListener(CompletionListener l) {
		fCompletionListeners.remove(l);
	}

	protected void fireTextChanged() {
		TextEvent e = new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED);
		// Iterates over a copy, so a listener may add or remove listeners while being told.
		for (TextListener l : new ArrayList<TextListener>(fTextListeners)) {
			l.textValueChanged(e);
		}
	}

	@Override
	public boolean isFocusable() {
		return true;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		// Characters below space (Enter, Tab, Backspace) and DEL are left to keyPressed, which
		// handles them by key code; a disabled control ignores all typing.
		if (!fStatus || c < ' ' || c == KeyEvent.VK_DELETE || c == KeyEvent.CHAR_UNDEFINED) {
			return;
		}
		insert(String.valueOf(c));
		e.consume();
	}

	protected void insert(String s) {
		fText.insert(fCaret, s);
		fCaret += s.length();
		fireTextChanged();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (!fStatus) {
			return;
		}
		switch (e.getKeyCode()) {
		case KeyEvent.VK_BACK_SPACE:
			if (fCaret > 0) {
				// The pre-decrement deletes the character before the caret: in "abcd" with the
				// caret at 3, 'c' goes and the caret becomes 2.
				fText.deleteCharAt(--fCaret);
				fireTextChanged();
			}
			break;
		case KeyEvent.VK_DELETE:
			if (fCaret < fText.length()) {
				// The character after the caret goes, and the caret stays where it was.
				fText.deleteCharAt(fCaret);
				fireTextChanged();
			}
			break;
		case KeyEvent.VK_LEFT:
			fCaret = Math.max(0, fCaret - 1);
			break;
		case KeyEvent.VK_RIGHT:
			fCaret = Math.min(fText.length(), fCaret + 1);
			break;
		case KeyEvent.VK_HOME:
			fCaret = 0;
			break;
		case KeyEvent.VK_END:
			end();
			break;
		case KeyEvent.VK_ENTER:
			enter();
			break;
		default:
			// Other keys are not consumed, so they stay available to whatever handles the event
			// next.
			return;
		}
		e.consume();
	}

	/**
	 * Enter: the action listeners are told.
	 */
	protected void enter() {
		fireActionListeners(action());
	}

	@Override
	public boolean manageInnerFocus() {
		return !fCompletionListeners.isEmpty();
	}

	/**
	 * Completes the word before the caret.
	 */
	@Override
	public boolean switchInnerFocus(KeyEvent e) {
		int start = fCaret;
		// Walks back to the whitespace before the word: in "go nor" with the caret at 6, start
		// ends at 3 and the word is "nor".
		while (start > 0 && !Character.isWhitespace(fText.charAt(start - 1))) {
			start--;
		}
		String word = fText.substring(start, fCaret);
		if (word.length() == 0) {
			return false;
		}
		// The first listener that returns a word wins; the word replaces the whole start typed,
		// and the caret moves after it.
		for (CompletionListener l : fCompletionListeners) {
			String completed = l.complete(word);
			if (completed != null) {
				fText.replace(start, fCaret, completed);
				fCaret = start + completed.length();
				fireTextChanged();
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		// A click puts the caret at the end, not where the user clicked.
		end();
		return true;
	}

	protected String shown() {
		if (fEcho == null || fEcho.length() == 0) {
			return getText();
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < fText.length(); i++) {
			s.append(fEcho.charAt(0));
		}
		return s.toString();
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		Color old = g.getColor();
		if (fBackground != null) {
			g.setColor(fBackground);
			g.fillRect(fZone.x, fZone.y, fZone.width, fZone.height);
		}
		g.setFont(fFont);
		FontMetrics fm = g.getFontMetrics();
		String shown = shown();
		// With an echo, the shown string is as long as the text, so fCaret is a valid index in
		// both.
		int caretX = fm.stringWidth(shown.substring(0, fCaret));
		// A zone 100 wide with the caret at 130 pixels scrolls by 34, which puts the caret at x +
		// 98, 2 pixels inside the right edge.
		int scroll = Math.max(0, caretX - fZone.width + 4);
		// Centres the line vertically: the baseline is the top margin plus the ascent.
		int y = fZone.y + (fZone.height - fm.getHeight()) / 2 + fm.getAscent();
		// Keeps text that has scrolled off either side from being drawn over neighbouring
		// controls; the clip is reset after drawing.
		g.clipRect(fZone.x, fZone.y, fZone.width, fZone.height);
		g.setColor(fStatus ? fColor : Color.gray);
		g.drawString(shown, fZone.x + 2 - scroll, y);
		if (hasFocus()) {
			// The caret is a vertical line from the top of the ascent to the bottom of the
			// descent, drawn only while focused.
			g.drawLine(fZone.x + 2 + caretX - scroll, y - fm.getAscent(), fZone.x + 2 + caretX - scroll, y + fm.getDescent());
		}
		g.setClip(null);
		g.setColor(old);
	}

	@Override
	public void release() {
	}
}
