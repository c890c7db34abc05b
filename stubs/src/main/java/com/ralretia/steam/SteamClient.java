package com.ralretia.steam;

/**
 * Stands in for the client of the Steam platform: Steam is not running here, so the client is
 * never initialized and the game offers the website's account login alone.
 */
public class SteamClient {

	/**
	 * Whether Steam was found and the client is ready: never.
	 */
	public boolean getInitialized() {
		return false;
	}
}
