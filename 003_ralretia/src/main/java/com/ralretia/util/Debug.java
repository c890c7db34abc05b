package com.ralretia.util;

/**
 * Per-class debug levels for the older code, which logs more detail the higher its level.
 */
public class Debug {

	private Debug() {
	}

	/**
	 * The level set for name by the system property "debug." + name, 0 when there is none.
	 */
	public static int getLevel(String name) {
		return Integer.getInteger("debug." + name, 0);
	}
}
