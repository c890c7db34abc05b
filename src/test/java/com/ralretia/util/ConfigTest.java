/*
 * Loads two properties from an in-memory ISO-8859-1 stream and checks Config's getters. A key that
 * is present returns its parsed value, and an absent key returns the supplied default. Without a
 * default, getProperty returns null and getBooleanProperty returns false.
 */
package com.ralretia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

public class ConfigTest {

	@Test
	public void aMissingKeyGivesTheDefault() throws Exception {
		Config config = new Config();
		config.load(new ByteArrayInputStream("server.port=9000\nprofile.enable=true\n".getBytes("ISO-8859-1")), true);

		assertEquals(9000, config.getIntProperty("server.port", 8090));
		assertTrue(config.getBooleanProperty("profile.enable"));

		assertEquals(511, config.getIntProperty("server.backlog", 511));
		assertEquals("games", config.getProperty("game.db.file", "games"));
		assertNull(config.getProperty("stats.file"));
		assertTrue(config.getBooleanProperty("validate.hmac", true));
		assertFalse(config.getBooleanProperty("store.dryrun"));
	}
}
