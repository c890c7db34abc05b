package com.ralretia.dao;

/**
 * The hour of the day at which a player most often starts tables, with how many tables were
 * started at that hour.
 */
public class PlayingHours {

	private final int fHours;
	private final int fCount;

	public PlayingHours(int hours, int count) {
		fHours = hours;
		fCount = count;
	}

	/**
	 * The hour, 0 to 23.
	 */
	public int getHours() {
		return fHours;
	}
}
