/*
 * Drives the client through a solo game against the server's bot, from the menu to the
 * end-of-match screen and back to the solo list. A name filter narrows the scenario list, and its
 * first row is clicked until the view reports scenario 9158 as selected. Board then plays the
 * game: playTurn on the client's turns and react otherwise, polled every 200 ms under a 15-minute
 * bound. The after-action screen is checked for a winner line, the scenario title, a nonzero turn
 * count and a hidden rematch button.
 */
package com.ralretia.mm.application.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.applet.TextControl;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.application.views.CreateGameView;
import com.ralretia.mm.application.views.EndOfMatchView;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.application.views.PlaySoloView;
import com.ralretia.ui.controls.EventListControl;

import java.awt.Rectangle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * C7 and C11: a solo game from the menu against the server's bot, played on the board to its end
 * (9158 is the scenario 6158 won with two medals, in the tests' resources); the after-action
 * report shows the winner and the game's turns, and back leads to the solo games again.
 */
public class SoloTest {

	@BeforeAll
	public static void start() throws Exception {
		Client.startServers();
		Client.addPlayer(2231, "playSolo", "ps");
	}

	@Test
	public void aSoloGameIsPlayedToItsEnd() throws Exception {
		// The side is set in the shared preferences before the Client is created.
		MMPreferences.getInstance().setSide(Side.AXIS);
		final Client client = new Client("playSolo", "ps");
		try {
			client.click("playsolo");
			final PlaySoloView solo = client.waitFor(PlaySoloView.class);
			// the name filter leaves 9158 alone in the list
			client.click("textfilter");
			client.type("short");
			final EventListControl list = (EventListControl) client.control("scenario.list");
			final Rectangle r = list.getBounds();
			client.await("the scenario 9158 is chosen", new Client.Check() {
				public boolean holds() throws Exception {
					if (solo.getSelectedScenario() != null && solo.getSelectedScenario().getScenarioId() == 9158)
						return true;
					// The click lands 40 px in and 28 px below the list's top. Success is judged
					// by the selected scenario's id, not by the click, so a click that lands
					// before the filtered list refreshes is simply repeated.
					client.click(r.x + 40, r.y + 24 + 4);
					Thread.sleep(500);
					return false;
				}
			});
			client.click("go");
			client.waitFor(CreateGameView.class);
			// The go button of the creation view is only polled here; it is clicked once it turns
			// enabled.
			client.await("the bot sits down", new Client.Check() {
				public boolean holds() throws Exception {
					return client.control("go").isEnabled();
				}
			});
			client.click("go");
			// A 30 s wait, longer than the default, for the game view to show.
			client.waitFor(MMGameView.class, 30000);
			final Board board = new Board(client);
			// 900000 ms bounds the whole game at 15 minutes; the assertion in the loop fails the
			// test once that passes.
			long end = System.currentTimeMillis() + 900000;
			while (!(client.view() instanceof EndOfMatchView)) {
				assertTrue(System.currentTimeMillis() < end, "the game ends");
				// The turn is read from Board's game on each pass, so a turn that changes during
				// the 200 ms sleep is picked up on the next pass.
				if (board.fGame.isMyTurn())
					board.playTurn(120000);
				else
					board.react();
				Thread.sleep(200);
			}
			client.waitFor(EndOfMatchView.class);
			String winner = ((TextControl) client.control("winnertitle")).getText();
			assertTrue(winner.endsWith(" WON"), winner);
			assertTrue(((TextControl) client.control("title")).getText().contains("Village Crossing"));
			assertFalse(((TextControl) client.control("nbturns")).getText().startsWith("0 "), "the game's turns");
			// A solo game against the bot must leave the rematch control hidden.
			assertEquals(false, client.control("rematch").isVisible(), "no rematch against the bot");
			client.click("back");
			client.waitFor(PlaySoloView.class);
		} finally {
			// The client is closed whether the game ended or an assertion threw.
			client.close();
		}
	}
}
