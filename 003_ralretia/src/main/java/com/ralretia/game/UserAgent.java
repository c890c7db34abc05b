package com.ralretia.game;

/**
 * Interface for all user agents we have to consider
 *
 */
public interface UserAgent {

	/**
	 * Is this user agent a tablet pad
	 */
	public boolean isPad();

	/**
	 * Enum implementations satisfy this with Enum.name(), which gives the constant name rather
	 * than the agent string; NullUserAgent returns n/a.
	 */
	public String name();
	
}
