/*
 * Signs in against the shared server in several ways: password, a game partner's SHA-1 token, an
 * external bot, and a login whose user agent is written to the server log. Each attempt uses a
 * fresh TestClient and ends in an OK, checked by expectLogin, or in error 1. The partner account,
 * the link between the partner and the account, and the bot accounts are written to the database
 * before any test runs.
 */
package com.ralretia.mm.server;

import static com.ralretia.mm.server.MMServerTestSupport.addPlayer;
import static com.ralretia.mm.server.MMServerTestSupport.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.game.UserAgent;
import com.ralretia.game.UserAgentImpl;
import com.ralretia.login.SessionCredentials;
import com.ralretia.mm.server.MMServerTestSupport.TestClient;
import com.ralretia.req.ClientAuthRequest;
import com.ralretia.req.OK;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class LoginTest {

	@BeforeAll
	public static void start() throws Exception {
		MMServerTestSupport.startServer();
		addPlayer(1101, "loginAlice", "apw");
		addPlayer(1102, "loginDan", "-");
		// the account an external bot plays under, named after the bot
		addPlayer(1103, "Johnny", "-");
		// The partner row is deleted before it is inserted, so a second run does not fail on the
		// existing id 71.
		update("DELETE FROM game_partner WHERE id=?", 71);
		update("INSERT INTO game_partner(id,secret_key) VALUES(?,?)", 71, "s3cret");
		// This row links account 1102 to the partner's own user id. That link is the account a
		// valid token signs into.
		update("INSERT INTO game_partner_user(user_id,partner_id,partner_user_id) VALUES(?,?,?)", 1102, 71, "dan-at-partner");
	}

	@Test
	public void passwordAndPartnerLogins() throws Exception {
		TestClient c = new TestClient();
		try {
			OK ok = c.login("loginAlice", "apw");
			assertEquals("loginAlice", ok.getPlayer().getName());
			assertEquals(1101, ok.getPlayer().getWWWId());
			// The OK also gives the protocol version the server speaks, expected to be 18.
			assertEquals(18, ok.getProtocolVersion());
		} finally {
			c.close();
		}

		c = new TestClient();
		try {
			c.send(new ClientAuthRequest("loginAlice", "wrong", (UserAgent) null, null));
			// A wrong password gives error 1, the same error as a forged partner token or an
			// unavailable bot.
			c.expectError(1);
		} finally {
			c.close();
		}

		c = new TestClient();
		try {
			// the partner's token: SHA1 of its user id, a space and the partner's secret key
			String token = sha1("dan-at-partner s3cret");
			// The credentials carry the partner id, the partner's user id and the token.
			c.send(new ClientAuthRequest(new SessionCredentials(71, "dan-at-partner", token), null, null));
			assertEquals("loginDan", c.expectLogin().getPlayer().getName());
		} finally {
			c.close();
		}

		c = new TestClient();
		try {
			// A token hashed from any other text is refused.
			c.send(new ClientAuthRequest(new SessionCredentials(71, "dan-at-partner", sha1("forged")), null, null));
			c.expectError(1);
		} finally {
			c.close();
		}
	}

	@Test
	public void externalBotNeedsItsAvailability() throws Exception {
		// the availability of a robot is set through the engine's JMX bean
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		mbs.invoke(new ObjectName("com.ralretia.mm.server:type=Engine"), "setBotAvailability",
				new Object[] { "drone", Boolean.FALSE }, new String[] { String.class.getName(), boolean.class.getName() });

		TestClient c = new TestClient();
		try {
			// With "drone" unavailable, even valid password credentials are refused when the login
			// asks to play as that bot.
			c.send(new ClientAuthRequest("loginAlice", "apw", true, "drone"));
			c.expectError(1);
		} finally {
			c.close();
		}

		mbs.invoke(new ObjectName("com.ralretia.mm.server:type=Engine"), "setBotAvailability",
				new Object[] { "johnny", Boolean.TRUE }, new String[] { String.class.getName(), boolean.class.getName() });
		c = new TestClient();
		try {
			// The lowercase bot name signs into account 1103, not the account whose password is
			// given.
			c.send(new ClientAuthRequest("loginAlice", "apw", true, "johnny"));
			assertEquals(1103, c.expectLogin().getPlayer().getWWWId());
		} finally {
			c.close();
		}
	}

	@Test
	public void theUserAgentIsReadByItsName() throws Exception {
		TestClient c = new TestClient();
		try {
			c.send(new ClientAuthRequest("loginAlice", "apw", UserAgentImpl.Downloadable, null));
			c.expectLogin();
			// The server writes this log under target; the line must name the user agent by its
			// constant's name.
			String log = new String(Files.readAllBytes(Paths.get("target", "mm-server-test.log")), "UTF-8");
			assertTrue(log.contains("id=1101,ua=Downloadable,"), "the sign in is not logged with its user agent");
		} finally {
			c.close();
		}
	}

	/**
	 * Hex-encodes the SHA-1 digest in lowercase, two digits per byte, for 40 characters; the byte
	 * -1 formats as "ff".
	 */
	private static String sha1(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8")))
			b.append(String.format("%02x", x));
		return b.toString();
	}
}
