/*
 * Signals that an invitation was denied, carrying the full PBGame.Invitation in a PBRequest
 * extension. The invitation constructor builds that message and registers it on a fresh message
 * builder via prepare. The Request constructor, used by Factory, recovers the message from a
 * received request for getInvitation.
 */
package com.ralretia.req;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

public class GameInvitationDeniedRequest extends GameRequest {

	private final PBRequest.InvitationDeniedRequest fInvitationDeniedRequest;

	public GameInvitationDeniedRequest(PBGame.Invitation invitation) {
		fInvitationDeniedRequest = PBRequest.InvitationDeniedRequest.newBuilder().setInvitation(invitation).build();
		
		this.prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = this.createMessageBuilder();

		// setBuilder gets the builder only after the extension is set, so the stored builder
		// already holds the denial.
		setBuilder( b.setExtension(PBRequest.InvitationDeniedRequest.invitationDeniedRequest, fInvitationDeniedRequest));
	}

	public GameInvitationDeniedRequest(Request proto) {
		fInvitationDeniedRequest = initialize( proto, PBRequest.InvitationDeniedRequest.invitationDeniedRequest );
	}

	public PBGame.Invitation getInvitation() {
		return fInvitationDeniedRequest.getInvitation();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	static public class Factory implements RequestBuilder {

		@Override
		public Request makeRequest(Request proto) {
			return new GameInvitationDeniedRequest(proto);
		}

	}

}
