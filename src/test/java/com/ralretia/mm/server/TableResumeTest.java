/*
 * Tests that an interrupted game goes on. In one test a disconnected game is resumed from its
 * checkpoint by new connections of both players; in the other, a player takes back its seat while
 * the game runs. Players are stopped at a chosen turn with holdAtTurnOf, their hands are compared
 * before and after, and the table's status is read from the game_table row through query. Games
 * are then played to their end with BotTableTest.pinging and TableGameTest.over.
 */
package com.ralretia.mm.server;

import static com.ralretia.mm.server.MMServerTestSupport.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.req.MMGameStateRequest;
import com.ralretia.mm.server.MMServerTestSupport.Condition;
import com.ralretia.req.ClientHotswapTableRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.ServerNewPlayerRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class TableResumeTest {

	@BeforeAll
	public static void start() throws Exception {
		MMServerTestSupport.startServer();
	}

	/**
	 * Met once every given player's hold has fired, since follow turns fAuto off when that
	 * happens.
	 */
	static Condition<Void> holding(final TablePlayer... players) {
		return new Condition<Void>() {
			boolean accept(Void v) {
				for (TablePlayer p : players) {
					if (p.fAuto) {
						return false;
					}
				}
				return true;
			}
		};
	}

	static Condition<Void> stateFollowed(final TablePlayer... players) {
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
	 * Asks the server for the player's table with this request form, then reads and follows the
	 * table reply.
	 */
	static ClientTableRequest resurrect(TablePlayer p) throws Exception {
		p.send(new ClientTableRequest("-1", "", "", true, PBGame.PlayerPreferences.getDefaultInstance()));
		return p.sit();
	}

	/**
	 * The players disconnect at the start of a turn, the first one's seat held by a bot until the
	 * second one leaves: the game ends as disconnected. Both players
	 * resume it within the window from its checkpoint: same hands, same player on turn, and the
	 * game goes on to its end.
	 */
	@Test
	public void disconnectedGameResumes() throws Exception {
		TablePlayer axis = new TablePlayer(1801, "resAxis", "pa");
		TablePlayer allies = new TablePlayer(1802, "resAllies", "pb");
		TablePlayer axis2 = null;
		TablePlayer allies2 = null;
		try {
			ClientTableRequest table = axis.create("resumed", "", true, 6158, Side.AXIS);
			allies.join(table.getTableID(), "");
			// Both players hold at the start of the same AXIS turn, so both stop on the same
			// request.
			axis.holdAtTurnOf(Side.AXIS, 4);
			allies.holdAtTurnOf(Side.AXIS, 4);
			axis.ready();
			allies.ready();
			TablePlayer.playUntil(holding(axis, allies), 20000, axis, allies);
			axis.drain();
			allies.drain();
			// The hands are copied so that the comparison later is against the hand as it was at
			// the hold.
			List<CardName> axisHand = new ArrayList<CardName>(axis.fGame.getMyPlayer().getCards());
			List<CardName> alliesHand = new ArrayList<CardName>(allies.fGame.getMyPlayer().getCards());
			long tableID = axis.received(MMGameStateRequest.class).get(0).getGameID();

			axis.close();
			// a bot holds the seat of axis; the game ends when allies leave too
			allies.fClient.expect(ServerNewPlayerRequest.class);
			allies.close();
			// Polls the status for up to 50 times 100 ms, five seconds in all, before asserting
			// it.
			for (int i = 0; i < 50 && !"disconnected".equals(query("SELECT status FROM game_table WHERE id=?", tableID)); i++) {
				Thread.sleep(100);
			}
			assertEquals("disconnected", query("SELECT status FROM game_table WHERE id=?", tableID));

			// New connections with the same accounts stand for the returning players.
			axis2 = new TablePlayer(1801, "resAxis", "pa");
			allies2 = new TablePlayer(1802, "resAllies", "pb");
			allies.close();
			// Neither player acts while the resumed state is checked.
			axis2.fAuto = false;
			allies2.fAuto = false;
			resurrect(axis2);
			resurrect(allies2);
			TablePlayer.playUntil(stateFollowed(axis2, allies2), TablePlayer.WAIT, axis2, allies2);
			axis2.drain();
			allies2.drain();
			MMGameStateRequest state = axis2.received(MMGameStateRequest.class).get(0);
			assertEquals(tableID, state.getGameID());
			// The resumed state must not arrive in PLAY_STATE, and the table's status is scheduled
			// again.
			assertNotEquals(Protobuf.ClientGameState.PLAY_STATE, state.getClientState());
			assertEquals(axisHand, axis2.fGame.getMyPlayer().getCards());
			assertEquals(alliesHand, allies2.fGame.getMyPlayer().getCards());
			assertEquals(Side.AXIS, axis2.fGame.getMySide());
			assertEquals("scheduled", query("SELECT status FROM game_table WHERE id=?", tableID));

			axis2.play();
			allies2.play();
			// Played to its end within 180 s, after which the table's status must be ended.
			TablePlayer.playUntil(BotTableTest.pinging(TableGameTest.over(axis2, allies2), axis2, allies2), 180000, axis2, allies2);
			assertEquals("ended", query("SELECT status FROM game_table WHERE id=?", tableID));
		} finally {
			axis.close();
			allies.close();
			if (axis2 != null) {
				axis2.close();
			}
			if (allies2 != null) {
				allies2.close();
			}
		}
	}

	/**
	 * While the game runs, a player connects again from the same address and takes back its
	 * seat: it receives the state of the game, the other player sees it back, and they play on.
	 */
	@Test
	public void playerRejoinsRunningSeat() throws Exception {
		TablePlayer axis = new TablePlayer(1811, "seatAxis", "pa");
		TablePlayer allies = new TablePlayer(1812, "seatAllies", "pb");
		TablePlayer axis2 = null;
		try {
			ClientTableRequest table = axis.create("rejoined", "", true, 6158, Side.AXIS);
			allies.join(table.getTableID(), "");
			// Only allies hold; axis plays on until the ALLIES turn whose index reaches 3 begins.
			allies.holdAtTurnOf(Side.ALLIES, 3);
			axis.ready();
			allies.ready();
			TablePlayer.playUntil(holding(allies), 20000, axis, allies);
			axis.drain();
			List<CardName> axisHand = new ArrayList<CardName>(axis.fGame.getMyPlayer().getCards());

			axis2 = new TablePlayer(1811, "seatAxis", "pa");
			// The new connection asks to take back the running table by its id, and follows the
			// reply.
			axis2.send(new ClientHotswapTableRequest(table.getTableID()));
			axis2.sit();
			TablePlayer.playUntil(stateFollowed(axis2), TablePlayer.WAIT, axis2);
			assertEquals(axisHand, axis2.fGame.getMyPlayer().getCards());
			assertEquals(Side.AXIS, axis2.fGame.getMySide());

			// The seated player sees website id 1811 arrive again.
			ServerNewPlayerRequest back = allies.fClient.expect(ServerNewPlayerRequest.class);
			assertEquals(1811, back.getPlayer().getWWWId());

			// axis2 still has fAuto set from newGame, so both players play on once allies resume.
			allies.play();
			TablePlayer.playUntil(BotTableTest.pinging(TableGameTest.over(axis2, allies), axis2, allies), 180000, axis2, allies);
		} finally {
			axis.close();
			allies.close();
			if (axis2 != null) {
				axis2.close();
			}
		}
	}
}
