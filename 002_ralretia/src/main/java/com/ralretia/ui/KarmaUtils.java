package com.ralretia.ui;

import java.awt.Color;

/**
 * The five karma categories of players: up to 20, 40, 60, 80 and 100, each with its colour and
 * shown as one to five bullets.
 */
public final class KarmaUtils {

	private static final int[] KARMA_CATEGORY = { 20, 40, 60, 80, 100 };
	private static final Color[] KARMA_COLORS = { new Color(255, 0, 0), new Color(218, 146, 0), new Color(0, 0, 0),
			new Color(0, 0, 255), new Color(0, 255, 0) };
	private static final char DOT = '\u2022';

	private KarmaUtils() {
	}

	/**
	 * The category of a karma, 0 to 4 (a karma over 100 counts as 0).
	 */
	public static int findKarmaCategory(int karma) {
		for (int i = 0; i < KARMA_CATEGORY.length; i++) {
			if (karma <= KARMA_CATEGORY[i]) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * category + 1 bullets.
	 */
	public static String getKarmaString(int category) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i <= category; i++) {
			s.append(DOT);
		}
		return s.toString();
	}

	/**
	 * The colour of a karma's category.
	 */
	public static Color getKarmaColor(int karma) {
		return KARMA_COLORS[findKarmaCategory(karma)];
	}
}
