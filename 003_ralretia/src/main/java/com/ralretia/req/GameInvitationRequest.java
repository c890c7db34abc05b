/*
 * Builds and reads a game invitation from a sender to a receiver with proposed game data. The
 * building constructor nests a PBGame.Invitation inside a PBRequest extension message and attaches
 * it through prepare. The Request constructor and Factory rebuild it from a received request, and
 * every getter reads through the nested invitation details.
 */
package com.ralretia.req;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

public class GameInvitationRequest extends GameRequest {

	private final PBRequest.InvitationRequest fInvitationRequest;

	public GameInvitationRequest(Player sender, Player receiver, PBGame.GameData data) {
		// Both players are converted with toPBPlayer at construction, so the message holds
		// protobuf copies rather than the live Player objects.
		fInvitationRequest = PBRequest.InvitationRequest.newBuilder().setInvitationDetails(PBGame.Invitation.newBuilder().setGameData(data).setReceiver(receiver.toPBPlayer()).setSender(sender.toPBPlayer())).build();
		
		this.prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = this.createMessageBuilder();

		setBuilder( b.setExtension(PBRequest.InvitationRequest.invitationRequest, fInvitationRequest));
	}

	public GameInvitationRequest(Request proto) {
		fInvitationRequest = initialize( proto, PBRequest.InvitationRequest.invitationRequest );
	}

	public PBGame.Invitation getInvitation() {
		return fInvitationRequest.getInvitationDetails();
	}

	public PBGame.GameData getProposal() {
		return fInvitationRequest.getInvitationDetails().getGameData();
	}

	public PBGame.Player getSender() {
		return fInvitationRequest.getInvitationDetails().getSender();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	static public class Factory implements RequestBuilder {

		@Override
		public Request makeRequest(Request proto) {
			return new GameInvitationRequest(proto);
		}

	}

}
