package com.ralretia.util;

/**
 * Formats Log messages and hands them to the writer: a message is prefixed with the time keeper's
 * date when one is set, and "CRITICAL" for the critical kind.
 */
public class LogEngine {

	private final LogbackLogWriter fWriter;

	public LogEngine(LogbackLogWriter writer) {
		fWriter = writer;
	}

	public void log(int kind, String cls, String message, Throwable t, TimeKeeper timeKeeper) {
		StringBuilder sb = new StringBuilder();
		if (timeKeeper != null && timeKeeper.getCurrentDateString() != null)
			sb.append('[').append(timeKeeper.getCurrentDateString()).append("] ");
		if (kind == Log.CRITICAL)
			sb.append("CRITICAL ");
		sb.append(message != null ? message : (t != null ? t.toString() : ""));
		fWriter.write(kind, cls, sb.toString(), t);
	}
}
