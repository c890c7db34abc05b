/*
 * Carries an invitation proposal to a recipient, named by WWW id, together with the proposed game
 * data, all held in one immutable PBRequest extension message. The building constructor fills that
 * message and attaches it to a new message builder through prepare. The Request constructor, used
 * by Factory, turns a received request into this type, and the getters read the same message.
 */
package com.ralretia.req;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

public class GameInitiateInvitationRequest extends GameRequest {

	private final PBRequest.InitiateInvitationRequest fInitiateInvitationRequest;

	public GameInitiateInvitationRequest(PBGame.Player recipient, PBGame.GameData data) {
		// Only the recipient's WWW id is stored, not the whole player, so getRecipientID returns
		// that int.
		fInitiateInvitationRequest = PBRequest.InitiateInvitationRequest.newBuilder().setRecipient(recipient.getWWWId()).setGameData(data).build();

		this.prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = this.createMessageBuilder();

		setBuilder( b.setExtension(PBRequest.InitiateInvitationRequest.initiateInvitationRequest, fInitiateInvitationRequest));
	}

	public GameInitiateInvitationRequest(Request proto) {
		fInitiateInvitationRequest = initialize( proto, PBRequest.InitiateInvitationRequest.initiateInvitationRequest );
	}

	public int getRecipientID() {
		return fInitiateInvitationRequest.getRecipient();
	}

	public PBGame.GameData getGameData() {
		return fInitiateInvitationRequest.getGameData();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	static public class Factory implements RequestBuilder {

		@Override
		public Request makeRequest(Request proto) {
			return new GameInitiateInvitationRequest(proto);
		}

	}

}
