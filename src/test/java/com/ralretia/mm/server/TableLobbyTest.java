/*
 * Runs lobby scenarios against the shared test server with TablePlayer clients: open and password
 * tables, side changes, leaving, kicking, quick match, watching a running game, and tables made
 * from an accepted invitation. Each test uses its own website ids and logins, and closes every
 * socket in finally. Replies are read in arrival order with expect on each player's TestClient. A
 * player calls newGame before sitting at another table, so its tracker and received list start
 * empty.
 */
package com.ralretia.mm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.MMPlayerImpl;
import com.ralretia.mm.Side;
import com.ralretia.mm.req.MMGameStateRequest;
import com.ralretia.mm.req.MMPlayCardActionRequest;
import com.ralretia.mm.req.MMSideChangeRequest;
import com.ralretia.mm.server.MMServerTestSupport.Condition;
import com.ralretia.req.ClientLeaveGameRequest;
import com.ralretia.req.ClientLurkRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameInitiateInvitationRequest;
import com.ralretia.req.GameInvitationAcceptedRequest;
import com.ralretia.req.GameInvitationRequest;
import com.ralretia.req.KickRequest;
import com.ralretia.req.ServerNewPlayerRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class TableLobbyTest {

	@BeforeAll
	public static void start() throws Exception {
		MMServerTestSupport.startServer();
	}

	/**
	 * Met once every given player has followed at least one MMGameStateRequest, which the tests
	 * take as the game having started for them. playUntil calls it with null, and the argument is
	 * not read.
	 */
	static Condition<Void> started(final TablePlayer... players) {
		return new Condition<Void>() {
			boolean accept(Void v) {
				for (TablePlayer p : players) {
					if (p.received(MMGameStateRequest.class).isEmpty()) {
						return false;
					}
				}
				return true;
			}
		};
	}

	/**
	 * An open table is joined; a private table refuses a wrong password, takes the right one and
	 * then refuses a third player. A quick match creates a table, the next one of the same
	 * scenario joins it; once that game runs a third player watches it.
	 */
	@Test
	public void createJoinQuickMatchAndWatch() throws Exception {
		// Website ids 1901 to 1903 and these logins are not used by the other tests of this class.
		TablePlayer ann = new TablePlayer(1901, "lobbyAnn", "pa");
		TablePlayer bob = new TablePlayer(1902, "lobbyBob", "pb");
		TablePlayer cid = new TablePlayer(1903, "lobbyCid", "pc");
		try {
			// Ann creates an unrated table of scenario 6158 on ALLIES; the reply bob gets on
			// joining lists both players.
			ClientTableRequest open = ann.create("open", "", true, 6158, Side.ALLIES);
			ClientTableRequest joined = bob.join(open.getTableID(), "");
			assertEquals(2, joined.getPlayers().size());
			assertEquals(1902, ann.fClient.expect(ServerNewPlayerRequest.class).getPlayer().getWWWId());
			// Bob asks for ALLIES, the side ann holds; the broadcast must then show bob on ALLIES
			// and every other player, that is ann, on AXIS.
			bob.send(new MMSideChangeRequest(Side.ALLIES));
			MMSideChangeRequest sides = ann.fClient.expect(MMSideChangeRequest.class);
			for (PBGame.Player p : sides.getPlayers()) {
				assertEquals(p.getWWWId() == 1902 ? Side.ALLIES : Side.AXIS, new MMPlayerImpl(p).getSide());
			}
			// When a player other than the creator leaves, ann is told and the table stays alive.
			bob.send(new ClientLeaveGameRequest());
			assertFalse(ann.fClient.expect(ClientLeaveGameRequest.class).isTableDead());
			ann.send(new ClientLeaveGameRequest());
			// Both players reset their tracked game before the next table.
			ann.newGame();
			bob.newGame();

			ClientTableRequest secret = ann.create("secret", "pw", true, 6159, Side.AXIS);
			// A wrong password is refused, and expectError(1) checks that refusal.
			bob.send(new ClientTableRequest("", "wrong", secret.getTableID(), PBGame.PlayerPreferences.getDefaultInstance()));
			bob.fClient.expectError(1);
			bob.join(secret.getTableID(), "pw");
			// Cid has the right password, but the table already seats ann and bob, so he is
			// refused the same way.
			cid.send(new ClientTableRequest("", "pw", secret.getTableID(), PBGame.PlayerPreferences.getDefaultInstance()));
			cid.fClient.expectError(1);
			bob.send(new ClientLeaveGameRequest());
			ann.fClient.expect(ClientLeaveGameRequest.class);
			ann.send(new ClientLeaveGameRequest());
			ann.newGame();
			bob.newGame();

			// A table request with only game data asks for a quick match. No table of scenario
			// 6158 is open, so ann's request creates one, and bob's identical request joins that
			// same table.
			ann.send(new ClientTableRequest(TablePlayer.gameData(6159, Side.AXIS), PBGame.PlayerPreferences.getDefaultInstance()));
			ClientTableRequest created = ann.sit();
			assertEquals(PBRequest.TableRequest.Type.CREATE, created.getTableRequestType());
			bob.send(new ClientTableRequest(TablePlayer.gameData(6159, Side.AXIS), PBGame.PlayerPreferences.getDefaultInstance()));
			ClientTableRequest matched = bob.sit();
			assertEquals(PBRequest.TableRequest.Type.JOIN, matched.getTableRequestType());
			assertEquals(created.getTableID(), matched.getTableID());

			// With fAuto off, both players only follow the game and never act on their turns, so
			// it stays at its start while cid begins to watch.
			ann.fAuto = false;
			bob.fAuto = false;
			ann.ready();
			bob.ready();
			TablePlayer.playUntil(started(ann, bob), TablePlayer.WAIT, ann, bob);
			// Lurking reports the two seated players, and the watcher then receives the game
			// state.
			cid.send(new ClientLurkRequest(created.getTableID()));
			assertEquals(2, cid.fClient.expect(ClientLurkRequest.class).getPlayerCount());
			cid.fClient.expect(MMGameStateRequest.class);
			// Both follow everything already sent, so that play() sees the current phase and turn.
			ann.drain();
			bob.drain();
			// Play is turned back on; whoever is in the PLAY_CARD phase plays a card, and cid must
			// see it as a watcher.
			ann.play();
			bob.play();
			cid.fClient.expect(MMPlayCardActionRequest.class);
		} finally {
			ann.close();
			bob.close();
			cid.close();
		}
	}

	/**
	 * The leader kicks a player out of the table, who may not come back; another player joins
	 * and leaves; when the leader leaves the table is gone.
	 */
	@Test
	public void leaveAndKick() throws Exception {
		TablePlayer dan = new TablePlayer(1911, "kickDan", "pa");
		TablePlayer eve = new TablePlayer(1912, "kickEve", "pb");
		TablePlayer fay = new TablePlayer(1913, "kickFay", "pc");
		try {
			ClientTableRequest table = dan.create("kicks", "", true, 6158, Side.AXIS);
			eve.join(table.getTableID(), "");
			// Dan created the table, so he leads it; he kicks the player named in his newcomer
			// notice.
			ServerNewPlayerRequest newcomer = dan.fClient.expect(ServerNewPlayerRequest.class);
			dan.send(new KickRequest(new MMPlayerImpl(newcomer.getPlayer())));
			// Eve's leave notice is flagged as kicked, and dan's notice shows that the table lives
			// on.
			assertTrue(eve.fClient.expect(ClientLeaveGameRequest.class).isKicked());
			assertFalse(dan.fClient.expect(ClientLeaveGameRequest.class).isTableDead());
			// A kicked player is refused when she asks to join again.
			eve.send(new ClientTableRequest("", "", table.getTableID(), PBGame.PlayerPreferences.getDefaultInstance()));
			eve.fClient.expectError(1);

			// Fay joins and leaves; this time the leave is not a kick, and the table still lives.
			fay.join(table.getTableID(), "");
			fay.send(new ClientLeaveGameRequest());
			ClientLeaveGameRequest left = dan.fClient.expect(ClientLeaveGameRequest.class);
			assertFalse(left.isTableDead());
			dan.send(new ClientLeaveGameRequest());
			// the leader's leave runs on the server's thread for him: give it the time to end the table
			Thread.sleep(1000);
			// Once the leader has left, the table id no longer accepts a join.
			fay.send(new ClientTableRequest("", "", table.getTableID(), PBGame.PlayerPreferences.getDefaultInstance()));
			fay.fClient.expectError(1);
		} finally {
			dan.close();
			eve.close();
			fay.close();
		}
	}

	/**
	 * An accepted invitation creates a private table; both players join it and play.
	 */
	@Test
	public void acceptedInvitationCreatesTable() throws Exception {
		TablePlayer gil = new TablePlayer(1921, "invGil", "pa");
		TablePlayer hal = new TablePlayer(1922, "invHal", "pb");
		try {
			// Gil invites website id 1922 to scenario 6158, with gil on ALLIES.
			gil.send(new GameInitiateInvitationRequest(PBGame.Player.newBuilder().setWWWId(1922).build(),
					TablePlayer.gameData(6158, Side.ALLIES)));
			PBGame.Invitation invitation = hal.fClient.expect(GameInvitationRequest.class).getInvitation();
			hal.send(new GameInvitationAcceptedRequest(invitation));
			// Both sides of the invitation get the accepted notice with the same game id; its
			// password opens the private table.
			GameInvitationAcceptedRequest accepted = gil.fClient.expect(GameInvitationAcceptedRequest.class);
			assertEquals(accepted.getGame(), hal.fClient.expect(GameInvitationAcceptedRequest.class).getGame());
			gil.join(accepted.getGame(), accepted.getPassword());
			hal.join(accepted.getGame(), accepted.getPassword());
			gil.ready();
			hal.ready();
			TablePlayer.playUntil(started(gil, hal), TablePlayer.WAIT, gil, hal);
			// Gil's first game state gives his own side as ALLIES, the side named in the
			// invitation.
			MMGameStateRequest state = gil.received(MMGameStateRequest.class).get(0);
			assertEquals(Side.ALLIES, state.getSide(state.getPlayerID()));
		} finally {
			gil.close();
			hal.close();
		}
	}
}
