/*
 * Turns date strings into Calendar values for table formats, trying a date-and-time pattern before
 * a date-only pattern.
 */
package com.ralretia.mm.application.views;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractTableFormat {

	
	private static final Logger log = LoggerFactory.getLogger(AbstractTableFormat.class);
	
	private SimpleDateFormat longformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * The order matters: the date-only pattern would accept the leading part of a full timestamp
	 * and drop its time, so the longer pattern is tried first.
	 */
	private SimpleDateFormat[] formats = new SimpleDateFormat[]{longformat, format};
	
	public Calendar parseDate(String date) {
		
		if(date != null) {
			for(SimpleDateFormat format : formats) {
				try {
					Date d = format.parse(date);
					if(d != null) {
						Calendar c = Calendar.getInstance();
						c.setTime(d);
						return c;
					}
				}
				catch(ParseException e) {
					// try the next format
				}
			}
		}
		
		// Returned for null input or when neither pattern matches.
		return null;
	}

}
