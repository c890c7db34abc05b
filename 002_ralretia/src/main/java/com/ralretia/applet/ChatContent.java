package com.ralretia.applet;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The lines of a chat, the newest last, kept up to a maximum; several chat controls may show the
 * same content.
 */
public class ChatContent {

	/**
	 * A line: who said it (null for an error) and what.
	 */
	public static class Line {
		private final String fName;
		private final String fText;

		public Line(String name, String text) {
			fName = name;
			fText = text;
		}

		public String getName() {
			return fName;
		}

		public String getText() {
			return fText;
		}
	}

	private final int fMaxSize;
	private final LinkedList<Line> fLines = new LinkedList<Line>();

	public ChatContent(int maxSize) {
		fMaxSize = maxSize;
	}

	public synchronized void add(String name, String text) {
		fLines.add(new Line(name, text));
		while (fLines.size() > fMaxSize) {
			fLines.removeFirst();
		}
	}

	public synchronized List<Line> getLines() {
		return new ArrayList<Line>(fLines);
	}
}
