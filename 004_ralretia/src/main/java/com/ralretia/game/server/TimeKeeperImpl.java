/*
 * Keeps a clock that callers set rather than one read from the system; the getters return the last
 * values set, and every method locks the instance.
 */
package com.ralretia.game.server;

import com.ralretia.util.TimeKeeper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeKeeperImpl implements TimeKeeper
{
    private static final Logger log = LoggerFactory.getLogger(TimeKeeperImpl.class);

    private long 		fCurrentTime;
    private Date		fCurrentDate;
	private String		fCurrentDateString;
    
	private static final SimpleDateFormat fDateStyle = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

	public synchronized long getCurrentTime()
	{
		return fCurrentTime;
	}

	public synchronized void setCurrentTime(long time)
	{
		// Stores the value divided by 1000, truncated, so 90500 is kept as 90.
		fCurrentTime = time / 1000;
	}

	public synchronized Date getCurrentDate()
	{
		return fCurrentDate;
	}

	public synchronized String getCurrentDateString()
	{
		return fCurrentDateString;
	}

	public synchronized void setCurrentDate(Date date)
	{
		fCurrentDate = date;
		// Formatted once here, so reads of the string do no formatting.
		fCurrentDateString = fDateStyle.format(date);
	}

}
