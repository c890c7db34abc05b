package com.ralretia.util;

/**
 * Cleans text typed by players (chat lines, table names) before it is shown to others.
 */
public class SanityCheckHelper {

	private SanityCheckHelper() {
	}

	/**
	 * Drops control characters (line breaks, tabs, escapes...). Other text comes back unchanged,
	 * so a caller can tell that a text was altered by comparing. null gives null.
	 */
	public static String check(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isISOControl(c))
				sb.append(c);
		}
		return sb.toString();
	}
}
