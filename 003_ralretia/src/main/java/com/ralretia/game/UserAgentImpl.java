/*
 * Maps a user-agent string to a platform by case-insensitive substring match against each
 * constant's marker, in declaration order. A null or unmatched string yields Applet.
 */
package com.ralretia.game;

public enum UserAgentImpl implements UserAgent {

	Android("AndroidDefault"), AndroidKindle("AndroidKindle"), AndroidGoogle("AndroidGoogle"), Applet("n/a"), iPad("iPad"), MacOSX("MacOS"), Pocket("Pocket"), Steam(
			"steam"), Downloadable("solo");

	private String agent;

	private UserAgentImpl(String ua) {
		this.agent = ua;
	}

	public static UserAgentImpl valueFromUserAgent(String ua) {
		if (ua == null) {
			return Applet;
		}
		ua = ua.toLowerCase();
		// The first contained marker wins. For example, "androidkindle" does not contain
		// "androiddefault", so Android is skipped and AndroidKindle matches.
		for (UserAgentImpl type : UserAgentImpl.values()) {
			if (ua.contains(type.agent.toLowerCase())) {
				return type;
			}
		}
		return Applet;
	}

	public boolean isPad() {
		return this == iPad;
	}

	public boolean hasTrialGames() {
		return this == Applet;
	}

}
