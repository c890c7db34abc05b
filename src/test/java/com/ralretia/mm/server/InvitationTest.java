/*
 * Checks how one lobby client's invitation reaches another, who denies it, and then how a second
 * invitation is cancelled by its sender. Each message one client sends is checked as the other
 * client receives it, over the single server that MMServerTestSupport starts for all test classes.
 */
package com.ralretia.mm.server;

import static com.ralretia.mm.server.MMServerTestSupport.addPlayer;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralretia.game.pb.PBGame;
import com.ralretia.mm.server.MMServerTestSupport.TestClient;
import com.ralretia.req.GameInitiateInvitationRequest;
import com.ralretia.req.GameInvitationCancelledRequest;
import com.ralretia.req.GameInvitationDeniedRequest;
import com.ralretia.req.GameInvitationRequest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class InvitationTest {

	@BeforeAll
	public static void start() throws Exception {
		MMServerTestSupport.startServer();
		addPlayer(1601, "invSal", "ps");
		addPlayer(1602, "invTom", "pt");
	}

	@Test
	public void initiateDenyAndCancel() throws Exception {
		TestClient sal = new TestClient();
		TestClient tom = new TestClient();
		try {
			sal.enterLobby("invSal", "ps");
			tom.enterLobby("invTom", "pt");
			// The recipient is named only by its website id, 1602.
			PBGame.Player recipient = PBGame.Player.newBuilder().setWWWId(1602).build();

			sal.send(new GameInitiateInvitationRequest(recipient, PBGame.GameData.getDefaultInstance()));
			PBGame.Invitation invitation = tom.expect(GameInvitationRequest.class).getInvitation();
			assertEquals("invSal", invitation.getSender().getName());
			// The denial sends back the invitation as it was received, so the sender's copy names
			// the receiver's id.
			tom.send(new GameInvitationDeniedRequest(invitation));
			assertEquals(1602, sal.expect(GameInvitationDeniedRequest.class).getInvitation().getReceiver().getWWWId());

			sal.send(new GameInitiateInvitationRequest(recipient, PBGame.GameData.getDefaultInstance()));
			invitation = tom.expect(GameInvitationRequest.class).getInvitation();
			// The cancel uses the invitation as the recipient got it, and the recipient must see
			// the sender's id, 1601.
			sal.send(new GameInvitationCancelledRequest(invitation));
			assertEquals(1601, tom.expect(GameInvitationCancelledRequest.class).getInvitation().getSender().getWWWId());
		} finally {
			sal.close();
			tom.close();
		}
	}
}
