package com.ralretia.mm.application.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.ralretia.application.bot.BotClientApplication;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.req.MMGameStateRequest;
import com.ralretia.mm.req.MMYourTurnRequest;
import com.ralretia.req.ClientTableRequest;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * C19: the headless bot client, started from its main, joins a table of the started server and
 * plays its seat to the end of the game against a player.
 */
public class BotClientTest {

	@Test
	public void theBotClientJoinsATableAndPlaysItsSeat() throws Exception {
		Seat.startServer();
		Seat.addPlayer(2201, "playBot", "pb");
		Seat human = new Seat(2202, "playHuman", "ph");
		try {
			// the bot client joins with the password "pass"; 9158 is 6158 won with two medals
			ClientTableRequest table = human.create("for the bot client", "pass", true, 9158, Side.AXIS);
			File conf = File.createTempFile("bot", ".conf");
			conf.deleteOnExit();
			Files.write(conf.toPath(), ("server.port=" + Seat.port() + "\n").getBytes("UTF-8"));
			MMPreferences.getInstance().setPreferredBot("johnny");
			BotClientApplication.main(new String[] { "playBot", "pb", String.valueOf(table.getTableID()), conf.getPath() });
			human.ready();

			long end = System.currentTimeMillis() + 360000;
			while (!human.isOver()) {
				if (System.currentTimeMillis() > end)
					fail("the game did not end");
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
			human.close();
		}
	}
}
