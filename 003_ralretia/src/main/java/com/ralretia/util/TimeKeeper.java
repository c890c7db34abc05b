package com.ralretia.util;

import java.util.Date;

/**
 * The server's shared clock, refreshed by a timer tick rather than read from the system on each
 * call (see game.server.TimeKeeperImpl).
 */
public interface TimeKeeper {

	/**
	 * The time stored by the last setCurrentTime, in seconds.
	 */
	long getCurrentTime();

	/**
	 * @param time the current time in milliseconds
	 */
	void setCurrentTime(long time);

	Date getCurrentDate();

	String getCurrentDateString();

	void setCurrentDate(Date date);
}
