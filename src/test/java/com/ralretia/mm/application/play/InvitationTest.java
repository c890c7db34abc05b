/*
 * Tests invitations in the scenario lobby between the real client and a server-side Seat. The
 * Seat's received table lists show whether the client is visible, the client's buttons hide and
 * show it, and invitations pass both ways: the client's own is denied, one from the Seat is
 * refused and a second is accepted. listed, last and row read the Seat's received requests and the
 * client's player list, and the test polls them through Client.await until each step shows. Both
 * players end at the scenario's table, and both are closed in finally.
 */
package com.ralretia.mm.application.play;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.TextControl;
import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBGame;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.views.CreateGameView;
import com.ralretia.mm.application.views.NewLobbyView;
import com.ralretia.req.ClientCompressedTableListRequest;
import com.ralretia.req.GameInitiateInvitationRequest;
import com.ralretia.req.GameInvitationAcceptedRequest;
import com.ralretia.req.GameInvitationDeniedRequest;
import com.ralretia.req.GameInvitationRequest;
import com.ralretia.ui.controls.EventListControl;
import com.ralretia.ui.controls.EventListModel;

import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * C5: the scenario lobby shows the server's counts; the player hides and shows himself; he invites
 * another player, who refuses; the other player's invitation is refused, then accepted: both sit at
 * the table of the scenario.
 */
public class InvitationTest {

	@BeforeAll
	public static void start() throws Exception {
		Client.startServers();
		Client.addPlayer(2251, "playInvite", "pi");
	}

	/**
	 * Whether the last table list the other player received names the client.
	 */
	static boolean listed(Seat seat) throws Exception {
		seat.drain();
		List<ClientCompressedTableListRequest> lists = seat.received(ClientCompressedTableListRequest.class);
		if (lists.isEmpty())
			return false;
		// Only the newest list counts: an older list naming the client must not keep this true
		// after the client hides.
		for (PBGame.Client c : lists.get(lists.size() - 1).getClients())
			if (c.getId() == 2251)
				return true;
		return false;
	}

	static <T> T last(Seat seat, Class<T> type) throws Exception {
		seat.drain();
		// The raw Class lets received take any type; the last element is cast back to the asked
		// type, and the result is null when nothing of that type has arrived.
		List<?> list = seat.received((Class) type);
		return list.isEmpty() ? null : type.cast(list.get(list.size() - 1));
	}

	/**
	 * The row of the list of players that shows the player, or -1.
	 */
	static int row(EventListControl list, String name) throws Exception {
		Field model = EventListControl.class.getDeclaredField("fModel");
		model.setAccessible(true);
		// The private model is read by reflection to get the rows in display order, which row's
		// index must match for the click position.
		List<?> rows = ((EventListModel<?>) model.get(list)).getList();
		for (int i = 0; i < rows.size(); i++)
			if (((PBApi.LobbyClient) rows.get(i)).getClient().getPlayer().getName().equals(name))
				return i;
		// The first row whose player has the name wins; -1 while the list has not yet received
		// that player.
		return -1;
	}

	@Test
	public void invitationsAreSentRefusedAndAccepted() throws Exception {
		final Client client = new Client("playInvite", "pi");
		final Seat other = new Seat(2252, "playGuest", "pg");
		try {
			client.click("play");
			final NewLobbyView lobby = client.waitFor(NewLobbyView.class);
			client.await("the server's counts", new Client.Check() {
				public boolean holds() {
					String players = ((TextControl) client.control("server_players")).getText();
					// The text must be a number followed by " players" and must not begin with "0
					// ": "2 players" passes, while "0 players" or a still empty text fails.
					return players != null && players.matches("\\d+ players") && !players.startsWith("0 ")
							&& ((TextControl) client.control("server_open")).getText() != null;
				}
			});

			// visibility
			client.await("the other player sees the client", new Client.Check() {
				public boolean holds() throws Exception {
					return listed(other);
				}
			});
			// The same button hides the client and, clicked again below, shows it again.
			client.click("my_visibility");
			client.await("the client is hidden", new Client.Check() {
				public boolean holds() throws Exception {
					return !listed(other);
				}
			});
			client.click("my_visibility");
			client.await("the client is shown again", new Client.Check() {
				public boolean holds() throws Exception {
					return listed(other);
				}
			});

			// the client invites the other player, chosen in the list of players
			EventListControl scenarios = (EventListControl) client.control("scenario_list");
			Rectangle r = scenarios.getBounds();
			client.click(r.x + 40, r.y + 24 + 10);
			final EventListControl players = (EventListControl) client.control("player_list");
			final Rectangle p = players.getBounds();
			// Rows are the font height plus 4 high; row k's centre lies (k + 1) * h + h / 2 below
			// the list's top, skipping one header row: with h = 20, row 2 is clicked 70 px down.
			final int h = GraphicUtilities.getFontMetrics(players.getFont()).getHeight() + 4;
			client.await("the other player is chosen", new Client.Check() {
				public boolean holds() throws Exception {
					int row = row(players, "playGuest");
					if (row < 0)
						return false;
					// The click repeats on each poll until the invite button shows, as the row can
					// move or be missing until the list is filled; the pause lets the view react.
					client.click(p.x + 40, p.y + (row + 1) * h + h / 2);
					Thread.sleep(500);
					return client.control("invite").isVisible();
				}
			});
			client.click("invite");
			client.await("the other player is invited", new Client.Check() {
				public boolean holds() throws Exception {
					return last(other, GameInvitationRequest.class) != null;
				}
			});
			PBGame.Invitation invitation = last(other, GameInvitationRequest.class).getInvitation();
			assertEquals("playInvite", invitation.getSender().getName());
			// The received invitation is sent back in the denial.
			other.send(new GameInvitationDeniedRequest(invitation));
			client.await("the refusal is told", new Client.Check() {
				public boolean holds() {
					return client.control("invitation_ok").isVisible();
				}
			});
			assertTrue(((TextControl) client.control("invitation_text")).getText().contains("refused"));
			client.click("invitation_ok");
			Thread.sleep(500);

			// the other player invites the client
			PBGame.Player me = PBGame.Player.newBuilder().setWWWId(2251).build();
			// me names the client by WWW id 2251, the account made in start.
			other.send(new GameInitiateInvitationRequest(me, Seat.gameData(6158, Side.ALLIES)));
			client.await("the invitation comes", new Client.Check() {
				public boolean holds() {
					return client.control("invitation_refuse").isVisible();
				}
			});
			client.click("invitation_refuse");
			client.await("the other player is refused", new Client.Check() {
				public boolean holds() throws Exception {
					return last(other, GameInvitationDeniedRequest.class) != null;
				}
			});
			// A fresh invitation after the refusal; the client must show it again for the
			// acceptance.
			other.send(new GameInitiateInvitationRequest(me, Seat.gameData(6158, Side.ALLIES)));
			client.await("the invitation comes again", new Client.Check() {
				public boolean holds() {
					return client.control("invitation_accept").isVisible();
				}
			});
			client.click("invitation_accept");
			client.await("the table of the invitation", new Client.Check() {
				public boolean holds() throws Exception {
					return last(other, GameInvitationAcceptedRequest.class) != null;
				}
			});
			GameInvitationAcceptedRequest accepted = last(other, GameInvitationAcceptedRequest.class);
			// The Seat joins with the game and password from the acceptance; go becomes enabled
			// once both sit at the table.
			other.join(accepted.getGame(), accepted.getPassword());
			client.waitFor(CreateGameView.class);
			client.await("the other player sits at the table", new Client.Check() {
				public boolean holds() {
					return client.control("go").isEnabled();
				}
			});
		} finally {
			client.close();
			other.close();
		}
	}
}
