/*
 * Starts the test server and registers three lobby players, then has one of them add and remove a
 * buddy and an ignore entry. Each change is checked twice: in the list the server sends back and
 * in the database row count. While the ignore entry stands, a chat from the ignored player is
 * shown to reach a third player but not the one ignoring him. The two helpers build conditions for
 * expect and expectNone that pick replies by list kind or by message text.
 */
package com.ralretia.mm.server;

import static com.ralretia.mm.server.MMServerTestSupport.addPlayer;
import static com.ralretia.mm.server.MMServerTestSupport.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.game.pb.PBRequest.BuddyListRequest.Action;
import com.ralretia.game.pb.PBRequest.BuddyListRequest.Kind;
import com.ralretia.mm.server.MMServerTestSupport.Condition;
import com.ralretia.mm.server.MMServerTestSupport.TestClient;
import com.ralretia.req.ChatRequest;
import com.ralretia.req.ClientBuddyListRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class BuddyTest {

	@BeforeAll
	public static void start() throws Exception {
		MMServerTestSupport.startServer();
		addPlayer(1501, "budPat", "pp");
		addPlayer(1502, "budQui", "pq");
		addPlayer(1503, "budRay", "pr");
	}

	@Test
	public void buddyAndIgnoreLists() throws Exception {
		TestClient pat = new TestClient();
		TestClient qui = new TestClient();
		TestClient ray = new TestClient();
		try {
			pat.enterLobby("budPat", "pp");
			qui.enterLobby("budQui", "pq");
			ray.enterLobby("budRay", "pr");

			pat.send(new ClientBuddyListRequest(Action.ADD, 1502, Kind.BUDDY));
			// expect waits up to 5000 ms for a list reply of the asked kind, so replies for the
			// other list are skipped rather than read as this one.
			assertTrue(pat.expect(ClientBuddyListRequest.class, kind(Kind.BUDDY), 5000).getBuddyList().contains(1502));
			assertEquals("1", query("SELECT COUNT(*) FROM forum_buddy WHERE user_id=? AND bud_id=?", 1501, 1502));
			pat.send(new ClientBuddyListRequest(Action.REMOVE, 1502, Kind.BUDDY));
			assertFalse(pat.expect(ClientBuddyListRequest.class, kind(Kind.BUDDY), 5000).getBuddyList().contains(1502));
			// The count runs over every row of user 1501, not just bud 1502, so it also proves no
			// other buddy row was left behind.
			assertEquals("0", query("SELECT COUNT(*) FROM forum_buddy WHERE user_id=?", 1501));

			pat.send(new ClientBuddyListRequest(Action.ADD, 1503, Kind.IGNORE));
			assertTrue(pat.expect(ClientBuddyListRequest.class, kind(Kind.IGNORE), 5000).getBuddyList().contains(1503));
			assertEquals("1", query("SELECT COUNT(*) FROM forum_user_ignore WHERE user_id=? AND ignore_id=?", 1501, 1503));
			// an ignored player is not heard
			ray.send(new ChatRequest("budRay", "anybody?", -1));
			// qui receiving the chat first shows the server has already handled it, so pat's 1000
			// ms of silence means it was withheld and not just slow.
			qui.expect(ChatRequest.class, text("anybody?"), 5000);
			pat.expectNone(ChatRequest.class, text("anybody?"), 1000);

			pat.send(new ClientBuddyListRequest(Action.REMOVE, 1503, Kind.IGNORE));
			assertFalse(pat.expect(ClientBuddyListRequest.class, kind(Kind.IGNORE), 5000).getBuddyList().contains(1503));
			assertEquals("0", query("SELECT COUNT(*) FROM forum_user_ignore WHERE user_id=?", 1501));
		} finally {
			pat.close();
			qui.close();
			ray.close();
		}
	}

	/**
	 * Matches a list reply by the kind of list it carries, buddy or ignore.
	 */
	private static Condition<ClientBuddyListRequest> kind(final Kind kind) {
		return new Condition<ClientBuddyListRequest>() {
			boolean accept(ClientBuddyListRequest r) {
				return r.getList() == kind;
			}
		};
	}

	private static Condition<ChatRequest> text(final String s) {
		return new Condition<ChatRequest>() {
			boolean accept(ChatRequest r) {
				return s.equals(r.getChatMsgString());
			}
		};
	}
}
