package com.ralretia.mm.application.play;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.applet.Control;
import com.ralretia.applet.StateButtonControl;
import com.ralretia.client.OnlineClient;
import com.ralretia.game.pb.PBGame;
import com.ralretia.mm.MMRequestDispatcher;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.application.views.CreateGameView;
import com.ralretia.mm.application.views.ErrorView;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.application.views.MenuView;
import com.ralretia.mm.application.views.NewLobbyView;
import com.ralretia.mm.application.views.ResumeView;
import com.ralretia.mm.req.MMGameStateRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.ServerNewPlayerRequest;
import com.ralretia.ui.controls.EventListControl;

import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.net.Socket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * C10: a game interrupted when both players lose their connection is resumed: the client tells
 * that the server is lost, and back in the lobby it offers the interrupted game; yes shows the
 * resume screen until the other player is back, then the board as it was.
 */
public class ResumeTest {

	@BeforeAll
	public static void start() throws Exception {
		Client.startServers();
		Client.addPlayer(2241, "playResume", "pr");
	}

	/**
	 * Cuts the connection of the client's game, as a network failure would.
	 */
	static void cut(OnlineClient client) throws Exception {
		Field network = OnlineClient.class.getDeclaredField("fNetwork");
		network.setAccessible(true);
		Object layer = network.get(client);
		Field socket = layer.getClass().getDeclaredField("fSocket");
		socket.setAccessible(true);
		((Socket) socket.get(layer)).close();
	}

	@Test
	public void anInterruptedGameIsResumed() throws Exception {
		MMPreferences.getInstance().setSide(Side.AXIS);
		final Client client = new Client("playResume", "pr");
		Seat other = null;
		try {
			client.click("play");
			client.waitFor(NewLobbyView.class);
			Thread.sleep(1000);
			EventListControl list = (EventListControl) client.control("scenario_list");
			Rectangle r = list.getBounds();
			client.click(r.x + 40, r.y + 24 + 10);
			Thread.sleep(500);
			client.click("play");
			client.waitFor(CreateGameView.class);
			other = new Seat(2242, "playResumed", "pr");
			other.joinOrCreate(6158, Side.ALLIES);
			// the other player (allies, first on turn) does not play
			other.setAuto(false);
			// a change of the table clears the ready button: it is pressed until it stays down
			client.await("the client is ready", new Client.Check() {
				public boolean holds() throws Exception {
					StateButtonControl go = (StateButtonControl) client.control("go");
					if (go.isEnabled() && !go.getState())
						client.click("go");
					Thread.sleep(1000);
					return go.isEnabled() && go.getState();
				}
			});
			other.ready();
			long end = System.currentTimeMillis() + 30000;
			while (!(client.view() instanceof MMGameView) && System.currentTimeMillis() < end)
				other.step(100);
			MMGameView view = client.waitFor(MMGameView.class);
			other.drain();
			long tableID = other.received(MMGameStateRequest.class).get(0).getGameID();
			cut(view.getGame().getClient());
			// a bot holds the client's seat; the game ends when the other player leaves too
			final Seat seat1 = other;
			client.await("a bot takes the client's seat", new Client.Check() {
				public boolean holds() throws Exception {
					seat1.step(50);
					return !seat1.received(ServerNewPlayerRequest.class).isEmpty();
				}
			});
			other.close();
			end = System.currentTimeMillis() + 10000;
			while (!"disconnected".equals(Seat.query("SELECT status FROM game_table WHERE id=?", tableID)) && System.currentTimeMillis() < end)
				Thread.sleep(100);

			client.waitFor(ErrorView.class);
			client.click("ok");
			client.waitFor(MenuView.class);
			Thread.sleep(3000);
			client.click("play");
			final NewLobbyView lobby = client.waitFor(NewLobbyView.class);
			client.await("the interrupted game is offered", new Client.Check() {
				public boolean holds() {
					return lobby.isDialogShown();
				}
			});
			Thread.sleep(500);
			client.click("yes");
			// the game waits for the other player
			client.waitFor(ResumeView.class);
			other = new Seat(2242, "playResumed", "pr");
			other.send(new ClientTableRequest("-1", "", "", true, PBGame.PlayerPreferences.getDefaultInstance()));
			other.sit();
			other.setAuto(false);
			end = System.currentTimeMillis() + 30000;
			while (!(client.view() instanceof MMGameView) && System.currentTimeMillis() < end)
				other.step(100);
			client.waitFor(MMGameView.class);
			final Seat seat = other;
			client.await("the other player follows the game again", new Client.Check() {
				public boolean holds() throws Exception {
					seat.step(50);
					return !seat.received(MMGameStateRequest.class).isEmpty();
				}
			});
			other.drain();
			Thread.sleep(1000);
			assertTrue(new Board(client).sameAs((MMRequestDispatcher) other.game()), "the board as it was");
		} finally {
			client.close();
			if (other != null)
				other.close();
		}
	}
}
