package com.ralretia.steam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the achievements of the Steam platform: Steam is not running here, so nothing is
 * granted there (the website keeps the player's achievements).
 */
public class AchievementLibrary {

	private static final Logger log = LoggerFactory.getLogger(AchievementLibrary.class);

	public AchievementLibrary(SteamClient client) {
	}

	public void grant(String tag) {
		log.debug("Steam is not running: {} not granted there", tag);
	}
}
