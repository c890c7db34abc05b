/*
 * Reads a player's info as another lobby client sees it, then sends a ring to that player. Before
 * the test runs, fixed rank, karma, game count and estimated rank rows are written for the player
 * asked about. The reply must carry exactly those values.
 */
package com.ralretia.mm.server;

import static com.ralretia.mm.server.MMServerTestSupport.addPlayer;
import static com.ralretia.mm.server.MMServerTestSupport.update;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralretia.game.pb.PBGame;
import com.ralretia.mm.server.MMServerTestSupport.Condition;
import com.ralretia.mm.server.MMServerTestSupport.TestClient;
import com.ralretia.req.ClientPlayerInfoRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class PlayerInfoTest {

	@BeforeAll
	public static void start() throws Exception {
		MMServerTestSupport.startServer();
		addPlayer(1301, "infoIda", "pi");
		addPlayer(1302, "infoJon", "pj");
		// The rows are replaced, not added, so the values checked below are the only ones for this
		// player.
		update("DELETE FROM game_rank WHERE playerID=?", 1302);
		update("INSERT INTO game_rank(playerID,game,rankscore,karma,nbgames,lastgame) VALUES(?,'mm',1620,48,25,CURDATE())", 1302);
		update("DELETE FROM rank_mm_est WHERE playerID=?", 1302);
		update("INSERT INTO rank_mm_est(playerID,rank) VALUES(?,?)", 1302, 12);
	}

	@Test
	public void infoAndRing() throws Exception {
		TestClient ida = new TestClient();
		TestClient jon = new TestClient();
		try {
			ida.enterLobby("infoIda", "pi");
			jon.enterLobby("infoJon", "pj");

			ida.send(new ClientPlayerInfoRequest(1302));
			// enterLobby leaves the client's own player info in the queue, so the reply is picked
			// by the name asked about.
			PBGame.Player p = ida.expect(ClientPlayerInfoRequest.class, ofPlayer("infoJon"), 5000).getPlayer();
			assertEquals(1620.0, p.getRankScore(), 0.001);
			assertEquals(48, p.getKarma());
			assertEquals(25, p.getNbGames());
			// The rank comes from rank_mm_est; the score, karma and game count come from
			// game_rank.
			assertEquals(12, p.getRank());

			// With the second argument true, the asked-about player receives a request that should
			// ring, naming the asker's id, 1301.
			ida.send(new ClientPlayerInfoRequest(1302, true));
			ClientPlayerInfoRequest ring = jon.expect(ClientPlayerInfoRequest.class, new Condition<ClientPlayerInfoRequest>() {
				boolean accept(ClientPlayerInfoRequest r) {
					return r.shouldRing();
				}
			}, 5000);
			assertEquals(1301, ring.getPlayerID());
		} finally {
			ida.close();
			jon.close();
		}
	}

	/**
	 * Matches a player info reply by the name of the player it carries.
	 */
	private static Condition<ClientPlayerInfoRequest> ofPlayer(final String name) {
		return new Condition<ClientPlayerInfoRequest>() {
			boolean accept(ClientPlayerInfoRequest r) {
				return name.equals(r.getPlayer().getName());
			}
		};
	}
}
