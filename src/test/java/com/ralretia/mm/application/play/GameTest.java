package com.ralretia.mm.application.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.applet.Control;
import com.ralretia.mm.MMRequestDispatcher;
import com.ralretia.mm.Side;
import com.ralretia.mm.req.MMSideChangeRequest;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.application.views.CreateGameView;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.application.views.NewLobbyView;
import com.ralretia.ui.controls.EventListControl;

import java.awt.Rectangle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * C8 and C9: the player quick-plays a scenario from the lobby; a player of the server tests'
 * TablePlayer joins the table. The table setup shows both players and their sides; both get
 * ready and the game starts on the board, where the client plays its turns with the mouse while
 * the board follows the server.
 */
public class GameTest {

	@BeforeAll
	public static void start() throws Exception {
		Client.startServers();
		Client.addPlayer(2211, "playGui", "pg");
	}

	@Test
	public void aTableIsSetUpAndTheGameIsPlayedOnTheBoard() throws Exception {
		MMPreferences.getInstance().setSide(Side.AXIS);
		final Client client = new Client("playGui", "pg");
		Seat other = null;
		try {
			client.click("play");
			NewLobbyView lobby = client.waitFor(NewLobbyView.class);
			final EventListControl list = (EventListControl) client.control("scenario_list");
			client.await("the scenarios are listed", new Client.Check() {
				public boolean holds() {
					return list.isVisible();
				}
			});
			Thread.sleep(2000);
			Rectangle r = list.getBounds();
			client.click(r.x + 40, r.y + 24 + 10);
			final Control play = lobby.getControlByName("play");
			client.await("a scenario is chosen", new Client.Check() {
				public boolean holds() {
					return list.getSelectedRow() == 0 && play.isEnabled();
				}
			});
			client.click("play");
			CreateGameView setup = client.waitFor(CreateGameView.class);
			other = new Seat(2212, "playOther", "po");
			final Seat seat = other;
			other.joinOrCreate(6158, Side.ALLIES);
			other.setAuto(true);
			client.await("the other player sits at the table", new Client.Check() {
				public boolean holds() {
					return client.control("go").isEnabled();
				}
			});
			// the table's leader changes side, and back; the setup shows both players and their sides
			client.click("side");
			client.await("the setup shows the players and the side change", new Client.Check() {
				public boolean holds() {
					return "playGui".equals(LobbyTest.text(client, "player_name"))
							&& "playOther".equals(LobbyTest.text(client, "opponent_name"))
							&& client.control("player_side_allies").isVisible() && !client.control("player_side_axis").isVisible()
							&& client.control("opponent_side_axis").isVisible();
				}
			});
			client.click("side");
			client.await("the other player is told both changes", new Client.Check() {
				public boolean holds() throws Exception {
					seat.drain();
					return seat.received(MMSideChangeRequest.class).size() == 2;
				}
			});
			client.click("go");
			other.ready();
			long end = System.currentTimeMillis() + 30000;
			while (!(client.view() instanceof MMGameView) && System.currentTimeMillis() < end)
				other.step(100);
			assertTrue(client.view() instanceof MMGameView, "the board " + client.view());
			final Board board = new Board(client);
			assertEquals(Side.AXIS, board.mySide(), "the client plays the axis");
			final boolean[] stop = { false };
			Thread follow = new Thread("other player") {
				@Override
				public void run() {
					try {
						while (!stop[0]) {
							seat.step(50);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			follow.start();
			try {
				// the allies (the other player) begin; a hand may hold no card that leads to a move or a battle
				for (int turn = 0; turn < 3 && board.fMoves + board.fBattles == 0; turn++) {
					board.until("the client's turn", new Client.Check() {
						public boolean holds() {
							return board.fGame.isMyTurn() && board.fGame.isPlayCardState();
						}
					}, 60000);
					board.playTurn(120000);
				}
				assertTrue(board.fMoves + board.fBattles > 0, "the client moved or battled");
				// the other player stops playing: the boards settle
				other.setAuto(false);
			} finally {
				stop[0] = true;
				follow.join(5000);
			}
			long settle = System.currentTimeMillis() + Client.WAIT;
			while (!board.sameAs((MMRequestDispatcher) seat.game()) && System.currentTimeMillis() < settle) {
				seat.drain();
				Thread.sleep(200);
			}
			assertTrue(board.sameAs((MMRequestDispatcher) seat.game()), "the board follows the server: "
					+ board.compare((MMRequestDispatcher) seat.game()));
		} finally {
			client.close();
			if (other != null)
				other.close();
		}
	}
}
