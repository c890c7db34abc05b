package com.ralretia.mm.server;

import static com.ralretia.mm.server.MMServerTestSupport.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.mm.Side;
import com.ralretia.mm.req.MMGameStateRequest;
import com.ralretia.mm.req.MMPlayCardActionRequest;
import com.ralretia.mm.req.MMYourTurnRequest;
import com.ralretia.mm.server.MMServerTestSupport.Condition;
import com.ralretia.req.ClientHotswapTableRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.NetworkPingRequest;
import com.ralretia.req.ServerNewPlayerRequest;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Bots of the started server: a bot seat, a solo game, a bot holding the seat of a player who
 * disconnected.
 */
public class BotTableTest {

	@BeforeAll
	public static void start() throws Exception {
		MMServerTestSupport.startServer();
	}

	/**
	 * The condition, the players pinging the server meanwhile as the client does: a game against
	 * a bot lasts longer than the server waits for a ping.
	 */
	static Condition<Void> pinging(final Condition<Void> condition, final TablePlayer... players) {
		return new Condition<Void>() {
			long fNext;

			boolean accept(Void v) {
				long now = System.currentTimeMillis();
				if (now > fNext) {
					fNext = now + 10000;
					for (TablePlayer p : players) {
						p.send(new NetworkPingRequest(now));
					}
				}
				return condition.accept(v);
			}
		};
	}

	/**
	 * The turns the player of the given id was given, as the player p followed them.
	 */
	static int turnsOf(TablePlayer p, int playerID) {
		int turns = 0;
		for (MMYourTurnRequest turn : p.received(MMYourTurnRequest.class)) {
			if (turn.getPlayerID() == playerID) {
				turns++;
			}
		}
		return turns;
	}

	/**
	 * The cards played since the request from, as the player p followed them.
	 */
	static int cardsPlayedAfter(TablePlayer p, GameRequest from) {
		List<GameRequest> received = p.fReceived;
		int cards = 0;
		for (GameRequest r : received.subList(received.indexOf(from) + 1, received.size())) {
			if (r instanceof MMPlayCardActionRequest) {
				cards++;
			}
		}
		return cards;
	}

	/**
	 * A table created with one bot seat gets its bot, which takes the other side; the bot plays
	 * its turns to the end of the game (9158 is the scenario 6158 won with two medals, in
	 * src/test/resources). The end records the scenario and the sides.
	 */
	@Test
	public void botSeatPlaysToTheEnd() throws Exception {
		final TablePlayer human = new TablePlayer(1901, "botFoe", "pa");
		try {
			human.send(new ClientTableRequest(TablePlayer.details("against a bot", "", true).toBuilder().setBotNb(1).build(),
					TablePlayer.gameData(9158, Side.AXIS), PBGame.PlayerPreferences.getDefaultInstance()));
			human.sit();
			ServerNewPlayerRequest bot = human.fClient.expect(ServerNewPlayerRequest.class);
			human.follow(bot);
			human.ready();
			TablePlayer.playUntil(pinging(TableGameTest.over(human), human), 180000, human);

			MMGameStateRequest state = human.received(MMGameStateRequest.class).get(0);
			assertEquals(Side.AXIS, human.fGame.getMySide());
			assertTrue(turnsOf(human, bot.getPlayerID()) > 1);
			assertNotNull(human.fScore);
			long tableID = state.getGameID();
			assertEquals("ended", query("SELECT status FROM game_table WHERE id=?", tableID));
			assertEquals("9158", query("SELECT scenario FROM game_table WHERE id=?", tableID));
			assertEquals("AXIS", query("SELECT side FROM game_player WHERE tableID=? AND playerID=?", tableID, 1901));
			assertEquals("ALLIES", query("SELECT side FROM game_player WHERE tableID=? AND playerID<>?", tableID, 1901));
		} finally {
			human.close();
		}
	}

	/**
	 * A solo game is created without bots, as the client's solo view creates it; its bot sits
	 * down, takes the other side and plays the first turn.
	 */
	@Test
	public void soloGameGetsItsBot() throws Exception {
		final TablePlayer human = new TablePlayer(1911, "soloPlayer", "pa");
		try {
			human.send(new ClientTableRequest(TablePlayer.details("private", "pass", true).toBuilder().setLurkable(false).build(),
					PBGame.GameData.newBuilder().setExtension(PBMM.MMGameData.mmGameData, PBMM.MMGameData.newBuilder()
							.setScenario(6158).setSide(Side.AXIS.name()).setSolo(true).setExpert(PBMM.GameType.STANDARD)
							.build()).build(), PBGame.PlayerPreferences.getDefaultInstance()));
			human.sit();
			final ServerNewPlayerRequest bot = human.fClient.expect(ServerNewPlayerRequest.class);
			human.follow(bot);
			human.ready();
			// allies play first in 6158: the bot, then the player
			TablePlayer.playUntil(new Condition<Void>() {
				boolean accept(Void v) {
					return human.received(MMYourTurnRequest.class).size() == 2;
				}
			}, 60000, human);
			assertEquals(1, turnsOf(human, bot.getPlayerID()));
			assertEquals(Side.ALLIES, human.fGame.getPlayer(Side.ALLIES).getSide());
			assertEquals(bot.getPlayerID(), human.fGame.getPlayer(Side.ALLIES).getID());
			assertEquals(1, human.received(MMPlayCardActionRequest.class).size());
		} finally {
			human.close();
		}
	}

	/**
	 * A player disconnects on his own turn before he played a card: the bot in his seat plays it.
	 */
	@Test
	public void botPlaysTheTurnOfAPlayerWhoLeftOnIt() throws Exception {
		TablePlayer axis = new TablePlayer(1923, "leftAxis", "pa");
		final TablePlayer allies = new TablePlayer(1924, "leftAllies", "pb");
		try {
			ClientTableRequest table = axis.create("left on turn", "", true, 6158, Side.AXIS);
			allies.join(table.getTableID(), "");
			axis.holdAtTurnOf(Side.AXIS, 2);
			allies.holdAtTurnOf(Side.AXIS, 2);
			axis.ready();
			allies.ready();
			TablePlayer.playUntil(TableResumeTest.holding(axis, allies), 20000, axis, allies);
			axis.drain();
			allies.drain();

			axis.close();
			final ServerNewPlayerRequest bot = allies.fClient.expect(ServerNewPlayerRequest.class);
			allies.follow(bot);
			TablePlayer.playUntil(new Condition<Void>() {
				boolean accept(Void v) {
					return cardsPlayedAfter(allies, bot) == 1;
				}
			}, 30000, allies);
		} finally {
			axis.close();
			allies.close();
		}
	}

	/**
	 * A player disconnects while the other one is on turn: a bot takes the seat and plays its
	 * turn. The player comes back and takes the seat again; the game goes on with him.
	 */
	@Test
	public void botHoldsTheSeatOfADisconnectedPlayer() throws Exception {
		TablePlayer axis = new TablePlayer(1921, "swapAxis", "pa");
		TablePlayer allies = new TablePlayer(1922, "swapAllies", "pb");
		TablePlayer axis2 = null;
		try {
			ClientTableRequest table = axis.create("swapped", "", true, 6158, Side.AXIS);
			allies.join(table.getTableID(), "");
			allies.holdAtTurnOf(Side.ALLIES, 3);
			axis.ready();
			allies.ready();
			TablePlayer.playUntil(TableResumeTest.holding(allies), 20000, axis, allies);
			axis.drain();
			allies.drain();
			int axisID = axis.fGame.getMyPlayer().getID();

			axis.close();
			ServerNewPlayerRequest bot = allies.fClient.expect(ServerNewPlayerRequest.class);
			assertEquals(1921, bot.getPlayer().getWWWId());
			assertFalse(bot.getPlayer().getName().equals("swapAxis"));
			allies.follow(bot);
			GameRequest swapped = bot;
			allies.holdAtTurnOf(Side.ALLIES, 5);
			allies.play();
			TablePlayer.playUntil(TableResumeTest.holding(allies), 60000, allies);
			allies.drain();
			// the allied turn and the turn of the bot
			assertEquals(2, cardsPlayedAfter(allies, swapped));

			axis2 = new TablePlayer(1921, "swapAxis", "pa");
			axis2.send(new ClientHotswapTableRequest(table.getTableID()));
			axis2.sit();
			TablePlayer.playUntil(TableResumeTest.stateFollowed(axis2), TablePlayer.WAIT, axis2);
			assertEquals(Side.AXIS, axis2.fGame.getMySide());
			assertEquals(axisID, axis2.fGame.getMyPlayer().getID());
			ServerNewPlayerRequest back = allies.fClient.expect(ServerNewPlayerRequest.class);
			assertEquals("swapAxis", back.getPlayer().getName());
			allies.follow(back);

			// the allied turn, then the turn of the player back in his seat
			final TablePlayer returned = axis2;
			allies.play();
			TablePlayer.playUntil(new Condition<Void>() {
				boolean accept(Void v) {
					return returned.received(MMPlayCardActionRequest.class).size() == 2;
				}
			}, 30000, axis2, allies);
			assertEquals(1, turnsOf(axis2, axisID));
		} finally {
			axis.close();
			allies.close();
			if (axis2 != null) {
				axis2.close();
			}
		}
	}
}
