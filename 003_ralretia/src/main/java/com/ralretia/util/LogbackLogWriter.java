package com.ralretia.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes Log messages to slf4j (logback), through the logger named after the class given with the
 * message, or "Log".
 */
public class LogbackLogWriter {

	public void write(int level, String cls, String message, Throwable t) {
		Logger log = LoggerFactory.getLogger(cls != null ? cls : "Log");
		switch (level) {
		case Log.DEBUG:
			log.debug(message, t);
			break;
		case Log.INFO:
			log.info(message, t);
			break;
		case Log.WARNING:
			log.warn(message, t);
			break;
		default:
			log.error(message, t);
			break;
		}
	}
}
