/*
 * Drives lobby clients against the shared server and waits for the compressed table lists it
 * pushes. Most checks first clear a client's queue and then wait, up to PUSH ms, for a list that a
 * Condition accepts. Each checked change is a player joining, hiding, leaving or sitting at a
 * table. The Condition helpers at the end match on the website ids in a list's clients. Other
 * checks cover pings, rights read from the webcards table, the engine's JMX lobby count, and the
 * errors for an unknown table.
 */
package com.ralretia.mm.server;

import static com.ralretia.mm.server.MMServerTestSupport.addPlayer;
import static com.ralretia.mm.server.MMServerTestSupport.listing;
import static com.ralretia.mm.server.MMServerTestSupport.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.mm.Side;
import com.ralretia.mm.server.MMServerTestSupport.Condition;
import com.ralretia.mm.server.MMServerTestSupport.TestClient;
import com.ralretia.req.ChangeVisibilityRequest;
import com.ralretia.req.ClientCompressedTableListRequest;
import com.ralretia.req.ClientLeaveGameRequest;
import com.ralretia.req.ClientLobbyContentRequest;
import com.ralretia.req.ClientLurkRequest;
import com.ralretia.req.ClientPlayerInfoRequest;
import com.ralretia.req.ClientRefreshRightsRequest;
import com.ralretia.req.ClientTableListRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.ClientUserAgentRequest;
import com.ralretia.req.NetworkPingRequest;
import com.ralretia.req.OK;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class LobbyTest {

	/**
	 * Pushes come from the 2.5 s timer of the open table list.
	 */
	private static final long PUSH = 6000;

	@BeforeAll
	public static void start() throws Exception {
		// addPlayer wipes the rows an earlier run left for these ids, so every run starts from the
		// same accounts.
		MMServerTestSupport.startServer();
		addPlayer(1201, "lobbyAnn", "pa");
		addPlayer(1202, "lobbyBen", "pb");
		addPlayer(1203, "lobbyCid", "pc");
	}

	@Test
	public void pingUserAgentAndRights() throws Exception {
		TestClient c = new TestClient();
		try {
			// login alone does not enter the lobby; the requests below work without it.
			c.login("lobbyCid", "pc");
			c.send(new NetworkPingRequest(4242L));
			assertEquals(4242L, c.expect(NetworkPingRequest.class).getTimestamp());
			// No reply is awaited for the user agent.
			c.send(new ClientUserAgentRequest("Mozilla/5.0 (iPad)"));

			// The webcards row becomes the player's first right only after
			// ClientRefreshRightsRequest, which is answered with OK; the player info read next
			// must list it.
			update("INSERT INTO webcards(user_id,number) VALUES(?,?)", 1203, "OLFT-CAPTAIN");
			c.send(new ClientRefreshRightsRequest());
			c.expect(OK.class);
			c.send(new ClientPlayerInfoRequest(1203));
			PBGame.Player p = c.expect(ClientPlayerInfoRequest.class).getPlayer();
			assertEquals("OLFT-CAPTAIN", p.getRights().getRights(0).getName());
		} finally {
			c.close();
		}
	}

	@Test
	public void listsVisibilityAndDisconnectReachTheLobby() throws Exception {
		TestClient ann = new TestClient();
		TestClient ben = new TestClient();
		try {
			ann.login("lobbyAnn", "pa");
			ann.send(new ClientTableListRequest());
			// The table list request is answered first with the player's own info, then with a
			// list marked open and later with one not marked open.
			assertEquals("lobbyAnn", ann.expect(ClientPlayerInfoRequest.class).getPlayer().getName());
			ann.expect(ClientCompressedTableListRequest.class, open(true), PUSH);
			ann.expect(ClientCompressedTableListRequest.class, open(false), PUSH);
			ann.send(new ClientLobbyContentRequest());
			// The lobby content names the player itself and holds no tables yet.
			ClientCompressedTableListRequest lobby = ann.expect(ClientCompressedTableListRequest.class, listing(1201, true), PUSH);
			assertTrue(lobby.isOpen());
			assertEquals(0, lobby.getNbTables());

			// Clearing first keeps an older list that already names the other player from matching
			// the next condition.
			ann.clear();
			ben.enterLobby("lobbyBen", "pb");
			ann.expect(ClientCompressedTableListRequest.class, listing(1202, true), PUSH);
			ObjectName engine = new ObjectName("com.ralretia.mm.server:type=Engine");
			// Only a lower bound is checked: both clients here are in the lobby at this point.
			assertTrue((Integer) ManagementFactory.getPlatformMBeanServer().getAttribute(engine, "LobbyPlayersNumber") >= 2);

			ann.clear();
			ben.send(new ChangeVisibilityRequest(true));
			// Visibility true drops the player from the other client's listing; false brings it
			// back.
			ann.expect(ClientCompressedTableListRequest.class, listing(1202, false), PUSH);
			ann.clear();
			ben.send(new ChangeVisibilityRequest(false));
			ann.expect(ClientCompressedTableListRequest.class, listing(1202, true), PUSH);

			ann.clear();
			// Closing the socket alone is enough for the player to leave the listing.
			ben.close();
			ann.expect(ClientCompressedTableListRequest.class, listing(1202, false), PUSH);
		} finally {
			ann.close();
			ben.close();
		}
	}

	/**
	 * A player who sits down, and one whose game starts, show in the lobby as playing; back in
	 * the lobby, not any more.
	 */
	@Test
	public void playersAtATableShowTheirState() throws Exception {
		TestClient ann = new TestClient();
		TablePlayer dee = new TablePlayer(1204, "lobbyDee", "pd");
		TablePlayer eve = new TablePlayer(1205, "lobbyEve", "pe");
		try {
			ann.enterLobby("lobbyAnn", "pa");
			// Creating the table shows its creator as playing in the lobby list, before any game
			// starts.
			ClientTableRequest table = dee.create("states", "", true, 6158, Side.AXIS);
			ann.expect(ClientCompressedTableListRequest.class, playing(1204, true), PUSH);

			eve.join(table.getTableID(), "");
			ann.expect(ClientCompressedTableListRequest.class, playing(1205, true), PUSH);
			ann.clear();
			dee.fAuto = false;
			eve.fAuto = false;
			dee.ready();
			eve.ready();
			// Players are shown as playing through the start of the game, not just while seated.
			TablePlayer.playUntil(TableLobbyTest.started(dee, eve), TablePlayer.WAIT, dee, eve);
			ann.expect(ClientCompressedTableListRequest.class, playing(1205, true), PUSH);

			eve.send(new ClientLeaveGameRequest());
			eve.send(new ClientTableListRequest());
			// The queue is cleared after the leave, so a list sent while the player still sat
			// cannot pass for the one awaited.
			ann.clear();
			ann.expect(ClientCompressedTableListRequest.class, playing(1205, false), PUSH);
		} finally {
			ann.close();
			dee.close();
			eve.close();
		}
	}

	@Test
	public void unknownTableIsRefused() throws Exception {
		TestClient c = new TestClient();
		try {
			c.enterLobby("lobbyCid", "pc");
			// Table 987654 does not exist: sitting at it gives error 1, and lurking at it gives
			// error 2.
			c.send(new ClientTableRequest("", "", 987654, PBGame.PlayerPreferences.getDefaultInstance()));
			c.expectError(1);
			c.send(new ClientLurkRequest(987654));
			c.expectError(2);
		} finally {
			c.close();
		}
	}

	/**
	 * A table list naming the player of the website id, playing or not.
	 */
	private static Condition<ClientCompressedTableListRequest> playing(final int websiteID, final boolean playing) {
		return new Condition<ClientCompressedTableListRequest>() {
			boolean accept(ClientCompressedTableListRequest r) {
				for (PBGame.Client c : r.getClients())
					if (c.getId() == websiteID)
						return c.getExtension(PBMM.mmClient).getMultiplayer() == playing;
				// An absent player gives false even when playing is false, so this condition only
				// matches lists that name the player.
				return false;
			}
		};
	}

	/**
	 * Matches a list by its open flag alone, whatever clients it names.
	 */
	private static Condition<ClientCompressedTableListRequest> open(final boolean open) {
		return new Condition<ClientCompressedTableListRequest>() {
			boolean accept(ClientCompressedTableListRequest r) {
				return r.isOpen() == open;
			}
		};
	}
}
