/*
 * Keeps a per-bot availability flag keyed by bot key in a plain HashMap, with no synchronization
 * in the shown code.
 */
package com.ralretia.game.server;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Mutable bean holding the availability of robots.
 */
public class RobotAvailabilityService {
	
	private Map<String, Boolean> botAvailability = Maps.newHashMap();
	
	public boolean isAvailable(String botkey) {
		// Keys never set report available, so a bot counts as available until setAvailibity stores
		// false for it.
		return botAvailability.containsKey(botkey) ? botAvailability.get(botkey) : true;
	}
	
	public void setAvailibity(String botkey, boolean available) {
		botAvailability.put(botkey, available);
	}
	
	public Map<String, Boolean> getAvailability() {
		return ImmutableMap.copyOf(botAvailability);
	}

}
