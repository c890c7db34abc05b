/*
 * Starts the test server and registers a chat super user and five players for lobby chat tests.
 * Public messages reach every other client and are logged in chatlog, while whispers reach only
 * their target. Listed words are masked and scored, and the engine's JMX attribute lists the
 * players this blocks. Super user commands block and ban a player in the database. Each test opens
 * its own clients and closes them in finally blocks so the server keeps no lingering sessions.
 */
package com.ralretia.mm.server;

import static com.ralretia.mm.server.MMServerTestSupport.addPlayer;
import static com.ralretia.mm.server.MMServerTestSupport.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.mm.server.MMServerTestSupport.Condition;
import com.ralretia.mm.server.MMServerTestSupport.TestClient;
import com.ralretia.req.ChatRequest;
import com.ralretia.req.ClientPlayerInfoRequest;

import java.lang.management.ManagementFactory;
import java.util.List;

import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ChatTest {

	@BeforeAll
	public static void start() throws Exception {
		MMServerTestSupport.startServer();
		// website id 4 is one of the super users of the chat commands
		addPlayer(4, "chatChief", "pc");
		addPlayer(1401, "chatKim", "pk");
		addPlayer(1402, "chatLeo", "pl");
		addPlayer(1403, "chatMia", "pm");
		addPlayer(1404, "chatNed", "pn");
		addPlayer(1405, "chatOz", "po");
	}

	@Test
	public void lobbyChatAndWhisper() throws Exception {
		TestClient kim = new TestClient();
		TestClient leo = new TestClient();
		TestClient mia = new TestClient();
		try {
			kim.enterLobby("chatKim", "pk");
			leo.enterLobby("chatLeo", "pl");
			mia.enterLobby("chatMia", "pm");

			kim.send(new ChatRequest("chatKim", "hello lobby", -1));
			// The delivered request names its sender, not the receiver.
			assertEquals("chatKim", leo.expect(ChatRequest.class, text("hello lobby"), 5000).getName());
			mia.expect(ChatRequest.class, text("hello lobby"), 5000);
			assertEquals("hello lobby", query("SELECT msg FROM chatlog WHERE playerID=?", 1401));

			kim.send(new ChatRequest("chatKim", "psst", 1402));
			// The whisper is addressed to 1402, yet the copy leo receives carries the sender's id
			// 1401.
			assertEquals(1401, leo.expect(ChatRequest.class, text("psst"), 5000).getWhisperID());
			// expectNone fails the test if a matching message arrives within 1000 ms.
			mia.expectNone(ChatRequest.class, text("psst"), 1000);
		} finally {
			kim.close();
			leo.close();
			mia.close();
		}
	}

	@Test
	public void profanityIsScored() throws Exception {
		TestClient ned = new TestClient();
		TestClient leo = new TestClient();
		try {
			ned.enterLobby("chatNed", "pn");
			leo.enterLobby("chatLeo", "pl");

			// a listed word reaches the others masked and counts as an insult: 5 points, blocked at 10
			ned.send(new ChatRequest("chatNed", "rude Crap", -1));
			// Each letter of the listed word becomes a star, so the four letters of Crap become
			// four stars; the first insult scores 5, short of the block at 10.
			ChatRequest first = leo.expect(ChatRequest.class, text("rude ****"), 5000);
			assertTrue(first.isInsanity());
			assertFalse(first.isBlocked());
			ned.send(new ChatRequest("chatNed", "you bastard", -1));
			// The second insult brings the score to 5 + 5 = 10, which reaches the limit, so this
			// message already arrives flagged as blocked.
			assertTrue(leo.expect(ChatRequest.class, text("you *******"), 5000).isBlocked());
			List<?> blocked = (List<?>) ManagementFactory.getPlatformMBeanServer()
					.getAttribute(new ObjectName("com.ralretia.mm.server:type=Engine"), "ProfanityBlockedPlayers");
			// The entry for player 1404 starts with his id and his score of 10.
			assertTrue(blocked.toString().contains("1404: 10@"), blocked.toString());
			ned.send(new ChatRequest("chatNed", "sorry", -1));
			// Once blocked, even a clean message no longer reaches the lobby.
			leo.expectNone(ChatRequest.class, text("sorry"), 1500);
		} finally {
			ned.close();
			leo.close();
		}
	}

	@Test
	public void superUserBlocksAndBans() throws Exception {
		TestClient chief = new TestClient();
		try {
			chief.enterLobby("chatChief", "pc");
			TestClient oz = new TestClient();
			try {
				oz.enterLobby("chatOz", "po");
				chief.send(new ChatRequest("chatChief", "/block @chatOz", -1));
				chief.expect(ChatRequest.class, text("chatOz has been block"), 5000);
				assertEquals("Y", query("SELECT blocked FROM forum_users WHERE id=?", 1405));
				chief.send(new ChatRequest("chatChief", "/ban @chatOz", -1));
				chief.expect(ChatRequest.class, text("chatOz has been ban"), 5000);
				assertNotNull(query("SELECT end FROM user_ban WHERE id=?", 1405));
			} finally {
				oz.close();
			}

			// banned, the player still logs in but the lobby does not hear him
			oz = new TestClient();
			try {
				oz.enterLobby("chatOz", "po");
				// The player info sent at login flags the ban, even though the login itself
				// succeeds.
				assertTrue(oz.expect(ClientPlayerInfoRequest.class).getPlayer().getBanned());
				oz.send(new ChatRequest("chatOz", "let me talk", -1));
				chief.expectNone(ChatRequest.class, text("let me talk"), 1500);
			} finally {
				oz.close();
			}
		} finally {
			chief.close();
		}
	}

	/**
	 * Compares the whole text exactly, so a masked copy of a message does not match its unmasked
	 * text.
	 */
	private static Condition<ChatRequest> text(final String s) {
		return new Condition<ChatRequest>() {
			boolean accept(ChatRequest r) {
				return s.equals(r.getChatMsgString());
			}
		};
	}
}
