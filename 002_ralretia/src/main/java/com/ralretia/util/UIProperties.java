package com.ralretia.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * The properties of a view: its layout (ui file) or its messages (msg file). The format of both
 * files is described at the top of com.ralretia.applet.View. The keys keep the order in which
 * they were read, which is the order of the controls.
 */
public class UIProperties extends Properties {

	private static final long serialVersionUID = 1L;

	private final List<Object> fOrder = new ArrayList<Object>();

	/**
	 * A message or setting, or null when the key is missing.
	 */
	public String getString(String key) {
		return getProperty(key);
	}

	/**
	 * Reads "name.key", and when the control does not set it, the default of its type:
	 * "default.type.key".
	 */
	public String getPropertyOrDefault(String key, String name, String type) {
		String value = getProperty(name + "." + key);
		if (value == null) {
			value = getProperty("default." + type + "." + key);
		}
		return value;
	}

	public int getInt(String key, int defaultValue) {
		String value = getProperty(key);
		if (value == null) {
			return defaultValue;
		}
		return Integer.parseInt(value.trim());
	}

	/**
	 * The keys, in the order they were put.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public synchronized Enumeration<String> getKeys() {
		return (Enumeration) Collections.enumeration(new ArrayList<Object>(fOrder));
	}

	@Override
	public synchronized Object put(Object key, Object value) {
		if (!containsKey(key)) {
			fOrder.add(key);
		}
		return super.put(key, value);
	}

	@Override
	public synchronized Object remove(Object key) {
		fOrder.remove(key);
		return super.remove(key);
	}

	@Override
	public synchronized void clear() {
		fOrder.clear();
		super.clear();
	}
}
