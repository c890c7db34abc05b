/*
 * Tells the other side that an invitation was cancelled, carrying the whole PBGame.Invitation
 * inside a PBRequest extension message. The invitation constructor builds that message and
 * attaches it to a new message builder through prepare. The Request constructor and Factory turn a
 * received request back into this class, so getInvitation can read it.
 */
package com.ralretia.req;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

public class GameInvitationCancelledRequest extends GameRequest {

	private final PBRequest.InvitationCancelledRequest fInvitationCancelledRequest;

	public GameInvitationCancelledRequest(PBGame.Invitation invitation) {
		fInvitationCancelledRequest = PBRequest.InvitationCancelledRequest.newBuilder().setInvitation(invitation).build();
		
		this.prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = this.createMessageBuilder();

		setBuilder( b.setExtension(PBRequest.InvitationCancelledRequest.invitationCancelledRequest, fInvitationCancelledRequest));
	}

	public GameInvitationCancelledRequest(Request proto) {
		fInvitationCancelledRequest = initialize( proto, PBRequest.InvitationCancelledRequest.invitationCancelledRequest );
	}

	public PBGame.Invitation getInvitation() {
		return fInvitationCancelledRequest.getInvitation();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	static public class Factory implements RequestBuilder {

		@Override
		public Request makeRequest(Request proto) {
			return new GameInvitationCancelledRequest(proto);
		}

	}

}
