package com.ralretia.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Application configuration read from a properties file (server.conf, the client's settings).
 * Every getter takes the value of the key, or the given default when the key is absent.
 */
public class Config {

	private final Properties fProperties = new Properties();

	public Config() {
	}

	/**
	 * Reads "key=value" lines from the stream, which stays open. With override, a key already
	 * present takes the value read; without it, the value already present is kept.
	 */
	public synchronized void load(InputStream in, boolean override) throws IOException {
		Properties read = new Properties();
		read.load(in);
		for (String key : read.stringPropertyNames()) {
			if (override || !fProperties.containsKey(key)) {
				fProperties.setProperty(key, read.getProperty(key).trim());
			}
		}
	}

	/**
	 * Returns null when the key is absent.
	 */
	public synchronized String getProperty(String key) {
		return fProperties.getProperty(key);
	}

	public synchronized String getProperty(String key, String defaultValue) {
		return fProperties.getProperty(key, defaultValue);
	}

	/**
	 * A value that is not a number also gives the default.
	 */
	public synchronized int getIntProperty(String key, int defaultValue) {
		String value = fProperties.getProperty(key);
		if (value == null)
			return defaultValue;
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Returns false when the key is absent.
	 */
	public boolean getBooleanProperty(String key) {
		return getBooleanProperty(key, false);
	}

	/**
	 * Only "true" (any case) is true; any other value is false.
	 */
	public synchronized boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = fProperties.getProperty(key);
		if (value == null)
			return defaultValue;
		return Boolean.parseBoolean(value);
	}
}
