/*
 * Drives the real client, signed in and in the lobby, to accept an expert-game invitation sent by
 * a server-side Seat, then checks that the client's table setup shows what that Seat sends. The
 * Seat joins with the game and password from the client's acceptance, then sends options and a
 * changed deck. Each step polls the client's controls through Client.await until a condition holds
 * or the wait runs out. The finally block closes the client before the Seat.
 */
package com.ralretia.mm.application.play;

import com.ralretia.applet.ButtonControl;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.controls.DeckCustomizerControl;
import com.ralretia.mm.application.views.ExpertCreateGameView;
import com.ralretia.mm.application.views.NewLobbyView;
import com.ralretia.mm.req.MMGameOptionsRequest;
import com.ralretia.req.GameInitiateInvitationRequest;
import com.ralretia.req.GameInvitationAcceptedRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * C8, expert game: the client accepts another player's invitation to an expert game. Its table
 * setup shows the options and the deck the other player sends, each in its tab.
 */
public class ExpertGameTest {

	@BeforeAll
	public static void start() throws Exception {
		// startServers starts the game server and the web stub only once however many test classes
		// call it; addPlayer gives account 2261 the card row that lets it play online.
		Client.startServers();
		Client.addPlayer(2261, "playExpert", "pe");
	}

	@Test
	public void anExpertTableIsSetUp() throws Exception {
		final Client client = new Client("playExpert", "pe");
		final Seat other = new Seat(2262, "playExpertGuest", "pg");
		try {
			client.click("play");
			client.waitFor(NewLobbyView.class);
			PBGame.GameData data = Seat.gameData(6158, Side.ALLIES);
			// The protobuf messages are immutable, so the MM extension is rebuilt with the expert
			// type and empty expert options and set back onto a new GameData.
			data = data.toBuilder().setExtension(PBMM.MMGameData.mmGameData, data.getExtension(PBMM.MMGameData.mmGameData).toBuilder()
					.setExpert(PBMM.GameType.MY_SCENARIO)
					.setOptions(Protobuf.GameOptions.newBuilder().setExpertModeOptions(Protobuf.ExpertModeOptions.newBuilder())).build()).build();
			// The invitation is addressed by WWW id 2261, the account made in start, so it reaches
			// this client.
			other.send(new GameInitiateInvitationRequest(PBGame.Player.newBuilder().setWWWId(2261).build(), data));
			client.await("the invitation comes", new Client.Check() {
				public boolean holds() {
					return client.control("invitation_accept").isVisible();
				}
			});
			client.click("invitation_accept");
			client.await("the table of the invitation", new Client.Check() {
				public boolean holds() throws Exception {
					return InvitationTest.last(other, GameInvitationAcceptedRequest.class) != null;
				}
			});
			// The acceptance carries the game and password the Seat needs to join; the expert
			// setup view is awaited only after that join.
			GameInvitationAcceptedRequest accepted = InvitationTest.last(other, GameInvitationAcceptedRequest.class);
			other.join(accepted.getGame(), accepted.getPassword());
			client.waitFor(ExpertCreateGameView.class);

			// the other player sends an option and a card more in the deck: the client shows them
			final DeckCustomizerControl deck = (DeckCustomizerControl) client.control("deck");
			PBMMSed.DeckFormat standard = deck.getDeckFormat();
			// One more than the client's current first deck entry, so the check can tell the sent
			// deck from the standard one: a count of 3 is sent as 4.
			final int count = standard.getDeck(0).getCount() + 1;
			other.send(new MMGameOptionsRequest(Protobuf.GameOptions.newBuilder()
					.setExpertModeOptions(Protobuf.ExpertModeOptions.newBuilder().setManualCardsDrawing(true))
					.setExpertModeDeck(Protobuf.ExpertModeDeck.newBuilder().setDeckFormat(standard.toBuilder()
							.setDeck(0, standard.getDeck(0).toBuilder().setCount(count)))).build()));
			client.await("the deck tab shows the other player's deck", new Client.Check() {
				public boolean holds() {
					// The deck tab is expected to be selected without a click once the sent deck
					// arrives; the options tab needs the click below.
					return ((ButtonControl) client.control("decktab")).getState() && deck.isVisible()
							&& deck.getDeckFormat().getDeck(0).getCount() == count;
				}
			});
			client.click("optionstab");
			client.await("the options tab shows the other player's option", new Client.Check() {
				public boolean holds() {
					ButtonControl option = (ButtonControl) client.control("manual_cards_drawing");
					// Requiring the deck to be hidden proves the click switched tabs rather than
					// only showing the option.
					return option.isVisible() && option.getState() && !deck.isVisible();
				}
			});
		} finally {
			client.close();
			other.close();
		}
	}
}
