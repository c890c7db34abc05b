package com.ralretia.applet;

import com.ralretia.gamelib.GraphicContext;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a chat: the newest lines at the bottom, "name: text", cut to the width; up and down
 * scroll through older lines. Keys: name.font, name.color, name.name.color (the speakers),
 * name.error.color. The canned messages are chat.N of the msg file.
 */
public class ChatControl extends Control {

	private static final int MAX_LINES = 100;

	private ChatContent fContent = new ChatContent(MAX_LINES);
	private final Font fFont;
	private final Color fColor;
	private final Color fNameColor;
	private final Color fErrorColor;
	private int fScroll;

	public ChatControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		fFont = father.getFont(ui.getProperty(name + ".font", "standard"));
		fColor = color(ui, name + ".color", Color.black);
		fNameColor = color(ui, name + ".name.color", fColor);
		fErrorColor = color(ui, name + ".error.color", Color.red);
	}

	private static Color color(UIProperties ui, String key, Color defaultColor) {
		Color c = GraphicUtilities.getColor(ui, key);
		return c != null ? c : defaultColor;
	}

	@Override
	public String getType() {
		return "chat";
	}

	public void setContent(ChatContent content) {
		fContent = content;
	}

	public void chat(String name, String text) {
		fContent.add(name, text);
		fScroll = 0;
	}

	/**
	 * Says the canned message chatmsg (the message chat.chatmsg).
	 */
	public void chat(String name, int chatmsg) {
		chat(name, fStrings.getString("chat." + chatmsg));
	}

	/**
	 * Shows an error: the message key, a format for params (the key itself when it is missing).
	 */
	public void chatError(String key, Object[] params) {
		String text = fStrings.getString(key);
		if (text == null) {
			text = key;
		}
		fContent.add(null, params != null ? String.format(text, params) : text);
		fScroll = 0;
	}

	public void up() {
		fScroll++;
	}

	public void down() {
		fScroll = Math.max(0, fScroll - 1);
	}

	@Override
	public boolean mouseWheelMoved(MouseWheelEvent e) {
		if (e.getWheelRotation() < 0) {
			up();
		} else {
			down();
		}
		return true;
	}

	/**
	 * A row on the screen: a part of a line, with the speaker's name on the first row.
	 */
	private static class Row {
		final String fName;
		final String fText;
		final boolean fError;

		Row(String name, String text, boolean error) {
			fName = name;
			fText = text;
			fError = error;
		}
	}

	@Override
	public void paint(GraphicContext g) {
		if (!fVisible) {
			return;
		}
		Color old = g.getColor();
		g.setFont(fFont);
		FontMetrics fm = g.getFontMetrics();
		List<Row> rows = new ArrayList<Row>();
		for (ChatContent.Line line : fContent.getLines()) {
			boolean error = line.getName() == null;
			String name = error ? "" : line.getName() + ": ";
			List<String> parts = GraphicUtilities.wordWrap(fm, name + line.getText(), fZone.width);
			for (int i = 0; i < parts.size(); i++) {
				String part = parts.get(i);
				rows.add(i == 0 ? new Row(name, part.substring(Math.min(name.length(), part.length())), error)
						: new Row("", part, error));
			}
		}
		int visible = Math.max(1, fZone.height / fm.getHeight());
		fScroll = Math.min(fScroll, Math.max(0, rows.size() - visible));
		int end = rows.size() - fScroll;
		int y = fZone.y + fm.getAscent();
		for (Row row : rows.subList(Math.max(0, end - visible), end)) {
			g.setColor(fNameColor);
			g.drawString(row.fName, fZone.x, y);
			g.setColor(row.fError ? fErrorColor : fColor);
			g.drawString(row.fText, fZone.x + fm.stringWidth(row.fName), y);
			y += fm.getHeight();
		}
		g.setColor(old);
	}

	@Override
	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	@Override
	public void release() {
	}
}
