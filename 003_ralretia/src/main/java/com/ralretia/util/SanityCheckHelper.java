package com.ralretia.util;

import com.google.common.base.Charsets;
import com.google.common.io.Resources;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Cleans text typed by players (chat lines, table names) before it is shown to others.
 */
public class SanityCheckHelper {

	/**
	 * The words of profanity.txt, beside this class (one word a line), as whole words in any case.
	 */
	private static final Pattern PROFANITY = loadWords("profanity.txt");

	private SanityCheckHelper() {
	}

	/**
	 * Drops control characters (line breaks, tabs, escapes...) and masks each listed word with as
	 * many '*'. Other text comes back unchanged, so a caller can tell that a text was altered by
	 * comparing. null gives null.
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
		Matcher m = PROFANITY.matcher(sb);
		StringBuffer masked = new StringBuffer(sb.length());
		while (m.find())
			m.appendReplacement(masked, StringUtils.repeat("*", m.group().length()));
		m.appendTail(masked);
		return masked.toString();
	}

	private static Pattern loadWords(String resource) {
		StringBuilder words = new StringBuilder();
		try {
			for (String word : Resources.readLines(SanityCheckHelper.class.getResource(resource), Charsets.UTF_8))
				words.append(words.length() > 0 ? "|" : "").append(Pattern.quote(word));
		} catch (IOException e) {
			throw new IllegalStateException("the word list " + resource + " can't be read", e);
		}
		return Pattern.compile("\\b(?:" + words + ")\\b", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}
}
