package com.ralretia.mm.application.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.TextControl;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.mm.MMRequestDispatcher;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.views.CreateGameView;
import com.ralretia.mm.application.views.EndOfMatchView;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.application.views.MMLobbyView;
import com.ralretia.mm.req.MMYourTurnRequest;
import com.ralretia.req.ClientCompressedTableListRequest;
import com.ralretia.req.ClientPlayerInfoRequest;
import com.ralretia.ui.controls.EventListControl;
import com.ralretia.ui.controls.EventListModel;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * C4: the classic lobby (lobby.classic). The player looks at another player, rings him, makes him
 * a buddy and ignores a third; he creates a table with a password, which a fourth player joins
 * with it; back in the lobby, he finds the table another player created with a password in the
 * list and joins it with the password. Both times both players sit at the table. Last, he watches
 * the game two other players have begun, follows their turns on the board and sees its end.
 */
public class LobbyTest {

	@BeforeAll
	public static void start() throws Exception {
		Client.startServers();
		Client.addPlayer(2261, "playLobby", "pl");
	}

	/**
	 * Clicks the row of a list (0: the first under the header). Two clicks on a row within the
	 * double click's time join or watch its table: the callers wait 700 ms between clicks.
	 */
	static void clickRow(Client client, String name, int row) {
		EventListControl list = (EventListControl) client.control(name);
		Rectangle r = list.getBounds();
		int h = GraphicUtilities.getFontMetrics(list.getFont()).getHeight() + 4;
		client.click(r.x + 40, r.y + h * (row + 1) + h / 2);
	}

	static String text(Client client, String name) {
		return ((TextControl) client.control(name)).getText();
	}

	/**
	 * Clicks the player's row of the player list until the information on the player comes.
	 */
	static void choosePlayer(final Client client, final String name) throws Exception {
		client.await("the information on " + name, new Client.Check() {
			public boolean holds() throws Exception {
				Field model = EventListControl.class.getDeclaredField("fModel");
				model.setAccessible(true);
				List<?> rows = ((EventListModel<?>) model.get(client.control("player.list"))).getList();
				for (int i = 0; i < rows.size(); i++)
					if (((PBGame.Client) rows.get(i)).getPlayer().getName().equals(name)) {
						clickRow(client, "player.list", i);
						Thread.sleep(700);
					}
				String info = text(client, "infoname");
				return info != null && info.endsWith(name);
			}
		});
	}

	/**
	 * The open table of the name, in the lists the seat received; null when none.
	 */
	static PBGame.Table table(Seat seat, String name) throws Exception {
		seat.drain();
		PBGame.Table table = null;
		for (ClientCompressedTableListRequest list : seat.received(ClientCompressedTableListRequest.class))
			if (list.isOpen()) {
				table = null;
				for (PBGame.Table t : list.getList())
					if (t.getName().equals(name))
						table = t;
			}
		return table;
	}

	/**
	 * The two players follow the server.
	 */
	static void follow(Seat first, Seat second) throws Exception {
		first.step(0);
		second.step(20);
	}

	@Test
	public void tablesAreListedCreatedAndJoinedWithTheirPassword() throws Exception {
		final Client client = new Client("playLobby", "pl");
		final Seat host = new Seat(2262, "lobbyHost", "lh");
		// (the server drops a seat silent for a while: each comes when it is needed)
		Seat guest = null;
		Seat other = null;
		Seat creator = null;
		Seat first = null;
		Seat second = null;
		try {
			client.fApp.getConfig().load(new ByteArrayInputStream("lobby.classic=true".getBytes("UTF-8")), true);
			client.click("play");
			client.waitFor(MMLobbyView.class);

			// player information, ring, buddy and ignore
			choosePlayer(client, "lobbyHost");
			client.click("ring");
			client.await("the ring comes", new Client.Check() {
				public boolean holds() throws Exception {
					host.drain();
					for (ClientPlayerInfoRequest r : host.received(ClientPlayerInfoRequest.class))
						if (r.shouldRing() && r.getPlayerID() == 2261)
							return true;
					return false;
				}
			});
			client.click("add");
			client.await("the buddy is kept", new Client.Check() {
				public boolean holds() throws Exception {
					return "1".equals(Seat.query("SELECT COUNT(*) FROM forum_buddy WHERE user_id=? AND bud_id=?", 2261, 2262));
				}
			});
			client.click("buddylisttab");
			client.await("the buddy is listed", new Client.Check() {
				public boolean holds() throws Exception {
					clickRow(client, "buddies.list", 0);
					Thread.sleep(700);
					return client.control("pinfo").isEnabled();
				}
			});
			other = new Seat(2264, "lobbyOther", "lo");
			choosePlayer(client, "lobbyOther");
			client.await("the ignore button", new Client.Check() {
				public boolean holds() {
					return client.control("ignore").isEnabled();
				}
			});
			client.click("ignore");
			client.await("the ignored player is kept", new Client.Check() {
				public boolean holds() throws Exception {
					return "1".equals(Seat.query("SELECT COUNT(*) FROM forum_user_ignore WHERE user_id=? AND ignore_id=?", 2261, 2264));
				}
			});

			// a table with a password, created in the lobby, joined by the guest
			final Seat joiner = guest = new Seat(2263, "lobbyGuest", "lg");
			client.click("scenariotab");
			client.await("a scenario is chosen", new Client.Check() {
				public boolean holds() throws Exception {
					clickRow(client, "scenario.list", 0);
					Thread.sleep(700);
					return client.control("create").isEnabled();
				}
			});
			client.click("create");
			client.click("createname");
			client.type("lobbyMine");
			client.click("createprivate");
			client.click("createpass");
			client.type("hush");
			client.click("gamesetup");
			client.waitFor(CreateGameView.class);
			client.await("the guest finds the table", new Client.Check() {
				public boolean holds() throws Exception {
					return table(joiner, "lobbyMine") != null;
				}
			});
			PBGame.Table mine = table(joiner, "lobbyMine");
			assertEquals(PBMM.GameType.STANDARD, mine.getGameData().getExtension(PBMM.MMGameData.mmGameData).getExpert(),
					"the classic lobby's table is a standard game");
			joiner.join(mine.getId(), "hush");
			client.await("the guest sits at the table", new Client.Check() {
				public boolean holds() {
					return client.control("go").isEnabled();
				}
			});
			client.click("leave");
			client.waitFor(MMLobbyView.class);

			// another player's table with a password, found in the list and joined with it
			creator = new Seat(2267, "lobbyCreator", "lc");
			creator.create("lobbyPass", "secret", true, 6158, Side.AXIS);
			client.click("textfilter");
			client.type("lobbyPass");
			client.await("the other player's table is listed", new Client.Check() {
				public boolean holds() throws Exception {
					clickRow(client, "open.list", 0);
					Thread.sleep(700);
					return client.control("join").isEnabled();
				}
			});
			client.click("join");
			client.await("the password is asked", new Client.Check() {
				public boolean holds() {
					return client.control("passwordfield").isVisible();
				}
			});
			client.type("secret");
			client.click("passwordok");
			client.waitFor(CreateGameView.class);
			client.await("both sit at the table", new Client.Check() {
				public boolean holds() {
					return client.control("go").isEnabled();
				}
			});

			// a game in play, watched
			client.click("leave");
			client.waitFor(MMLobbyView.class);
			final Seat one = first = new Seat(2265, "lobbyFirst", "lf");
			final Seat two = second = new Seat(2266, "lobbySecond", "ls");
			int watched = first.create("lobbyWatch", "", true, 9158, Side.ALLIES).getTableID();
			second.join(watched, "");
			// no card is played before the client watches; it watches the creator, whose side (the allies) begins
			first.setAuto(false);
			second.setAuto(false);
			first.ready();
			second.ready();
			client.click("closedtab");
			client.click("textfilter");
			client.type("lobbyWatch");
			client.await("the game in play is listed", new Client.Check() {
				public boolean holds() throws Exception {
					while (one.step(0) | two.step(0)) {
					}
					clickRow(client, "closed.list", 0);
					Thread.sleep(700);
					return client.control("observe").isEnabled();
				}
			});
			client.click("observe");
			long end = System.currentTimeMillis() + 30000;
			while (!(client.view() instanceof MMGameView) && System.currentTimeMillis() < end) {
				one.step(0);
				two.step(50);
			}
			final MMGameView watching = client.waitFor(MMGameView.class);
			assertTrue(watching.getGame().isLurking(), "the client watches the game");
			// the two play on, both sides twice: the client watches on
			first.holdAtTurnOf(Side.ALLIES, 5);
			first.setAuto(true);
			second.setAuto(true);
			first.play();
			second.play();
			end = System.currentTimeMillis() + 180000;
			while (first.received(MMYourTurnRequest.class).size() < 5 && System.currentTimeMillis() < end) {
				follow(one, two);
				assertSame(watching, client.view(), "the client still watches");
			}
			first.setAuto(false);
			second.setAuto(false);
			assertTrue(first.received(MMYourTurnRequest.class).size() >= 5, "both sides played two turns");
			Board board = new Board(client);
			// the watcher shows each action with its animations: it may follow minutes behind
			long settle = System.currentTimeMillis() + 3 * Client.WAIT;
			// the players follow meanwhile (drain)
			while (!board.sameAs((MMRequestDispatcher) first.game()) && System.currentTimeMillis() < settle) {
				first.drain();
				second.drain();
				Thread.sleep(200);
			}
			assertTrue(board.sameAs((MMRequestDispatcher) first.game()), "the board follows the game: "
					+ board.compare((MMRequestDispatcher) first.game()));
			client.await("the watched player's hand follows", new Client.Check() {
				public boolean holds() throws Exception {
					return watching.getGame().getMe().getCards().equals(((MMRequestDispatcher) one.game()).getMyPlayer().getCards());
				}
			});
			assertSame(watching, client.view(), "the client still watches");
			assertTrue(watching.getGame().isLurking(), "the client still lurks");

			// the two play to the end of the game: the watcher sees it end (minutes after them, as it
			// shows each action with its animations) and goes back to the lobby
			first.setAuto(true);
			second.setAuto(true);
			first.play();
			second.play();
			end = System.currentTimeMillis() + 10 * Client.WAIT;
			while (!(client.view() instanceof EndOfMatchView)) {
				assertTrue(System.currentTimeMillis() < end, "the watcher sees the end of the game");
				follow(one, two);
			}
			client.click("back");
			client.waitFor(MMLobbyView.class);
		} finally {
			client.close();
			host.close();
			for (Seat seat : new Seat[] { guest, other, creator })
				if (seat != null)
					seat.close();
			if (first != null)
				first.close();
			if (second != null)
				second.close();
		}
	}
}
