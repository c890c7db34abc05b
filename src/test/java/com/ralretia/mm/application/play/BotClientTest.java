package com.ralretia.mm.application.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.ralretia.applet.NetworkLayer;
import com.ralretia.application.bot.BotClient;
import com.ralretia.application.bot.BotClientImpl;
import com.ralretia.client.LobbyClient;
import com.ralretia.game.NullUserAgent;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.MMGameFactory;
import com.ralretia.mm.application.MMOnlineClient;
import com.ralretia.mm.bot.BotName;
import com.ralretia.mm.req.MMGameStateRequest;
import com.ralretia.mm.req.MMYourTurnRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.NetworkPingRequest;

import org.junit.jupiter.api.Test;

/**
 * C19: the headless bot client, started as its code implies (a logged-in lobby client, the table
 * and a bot name), joins a table of the started server and plays its seat to the end of the game
 * against a player.
 */
public class BotClientTest {

	@Test
	public void theBotClientJoinsATableAndPlaysItsSeat() throws Exception {
		Seat.startServer();
		MMGameFactory.setup();
		Seat.addPlayer(2201, "playBot", "pb");
		Seat human = new Seat(2202, "playHuman", "ph");
		BotClient bot = null;
		try {
			// the bot client joins with the password "pass"; 9158 is 6158 won with two medals
			ClientTableRequest table = human.create("for the bot client", "pass", true, 9158, Side.AXIS);
			MMOnlineClient client = new MMOnlineClient(new NetworkLayer(), "127.0.0.1", Seat.port());
			LobbyClient lobby = new LobbyClient(client);
			assertTrue(lobby.authenticate("playBot", "pb", NullUserAgent.nullUA), "login refused");
			bot = BotClientImpl.newBotClient(lobby, client, table.getTableID(), BotName.johnny);
			bot.play();
			human.ready();

			long end = System.currentTimeMillis() + 180000;
			long ping = 0;
			while (!human.isOver()) {
				long now = System.currentTimeMillis();
				if (now > end)
					fail("the game did not end");
				if (now > ping) {
					human.send(new NetworkPingRequest(now));
					ping = now + 10000;
				}
				human.step(100);
			}
			MMGameStateRequest state = human.received(MMGameStateRequest.class).get(0);
			int botTurns = 0;
			for (MMYourTurnRequest turn : human.received(MMYourTurnRequest.class))
				if (turn.getPlayerID() != state.getPlayerID())
					botTurns++;
			assertTrue(botTurns > 1, "the bot client played its turns");
			assertEquals("ended", Seat.query("SELECT status FROM game_table WHERE id=?", state.getGameID()));
			assertEquals("ALLIES", Seat.query("SELECT side FROM game_player WHERE tableID=? AND playerID=?", state.getGameID(), 2201));
		} finally {
			if (bot != null)
				bot.shutdown();
			human.close();
		}
	}
}
