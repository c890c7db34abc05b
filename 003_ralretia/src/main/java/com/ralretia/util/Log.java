package com.ralretia.util;

/**
 * Static log of the older code, written through a LogEngine (to slf4j by default).
 * The level sets how much goes out: warnings, errors and critical messages always do, info
 * messages from level 1 on, debug messages from level 2 on.
 */
public class Log {

	public static final int DEBUG = 0;
	public static final int INFO = 1;
	public static final int WARNING = 2;
	public static final int ERROR = 3;
	public static final int CRITICAL = 4;

	private static volatile LogEngine gEngine = new LogEngine(new LogbackLogWriter());
	private static volatile int gLevel = 1;
	private static volatile TimeKeeper gTimeKeeper;

	private Log() {
	}

	public static void initialize(LogEngine engine) {
		gEngine = engine;
	}

	public static void setLevel(int level) {
		gLevel = level;
	}

	/**
	 * Messages are then stamped with this clock's date.
	 */
	public static void setTimeKeeper(TimeKeeper timeKeeper) {
		gTimeKeeper = timeKeeper;
	}

	private static void log(int kind, String cls, String message, Throwable t) {
		if (kind == DEBUG && gLevel < 2)
			return;
		if (kind == INFO && gLevel < 1)
			return;
		gEngine.log(kind, cls, message, t, gTimeKeeper);
	}

	public static void logDebug(String message) {
		log(DEBUG, null, message, null);
	}

	public static void logDebug(Throwable t) {
		log(DEBUG, null, null, t);
	}

	public static void logDebug(String cls, String message) {
		log(DEBUG, cls, message, null);
	}

	public static void logDebug(String cls, Throwable t) {
		log(DEBUG, cls, null, t);
	}

	public static void logInfo(String message) {
		log(INFO, null, message, null);
	}

	public static void logWarning(String message) {
		log(WARNING, null, message, null);
	}

	public static void logError(String message) {
		log(ERROR, null, message, null);
	}

	public static void logCritical(String message) {
		log(CRITICAL, null, message, null);
	}
}
