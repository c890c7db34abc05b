/*
 * Reports that an invitation was accepted and can also name the table to join, with its id and
 * password. Both building constructors fill one PBRequest extension message and attach it through
 * prepare. The Request constructor, called by Factory, rebuilds the message from a received
 * request.
 */
package com.ralretia.req;

import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

public class GameInvitationAcceptedRequest extends GameRequest {

	private final PBRequest.InvitationAcceptedRequest fInvitationAcceptedRequest;

	/**
	 * No table here, so the table id and password fields are never set, and getGame and
	 * getPassword return the protobuf field defaults.
	 */
	public GameInvitationAcceptedRequest(PBGame.Invitation invitation) {
		fInvitationAcceptedRequest = PBRequest.InvitationAcceptedRequest.newBuilder().setInvitation(invitation).build();
		
		this.prepare();
	}
	
	public GameInvitationAcceptedRequest(PBGame.Invitation invitation, Table t) {
		// Id and password are copied from the Table into the built message now, so later changes
		// to the table do not reach this request.
		fInvitationAcceptedRequest = PBRequest.InvitationAcceptedRequest.newBuilder().setInvitation(invitation).setTableId(t.getID()).setPassword(t.getPassword()).build();
		
		this.prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = this.createMessageBuilder();

		setBuilder( b.setExtension(PBRequest.InvitationAcceptedRequest.invitationAcceptedRequest, fInvitationAcceptedRequest));
	}

	public GameInvitationAcceptedRequest(Request proto) {
		fInvitationAcceptedRequest = initialize( proto, PBRequest.InvitationAcceptedRequest.invitationAcceptedRequest );
	}

	public PBGame.Invitation getInvitation() {
		return fInvitationAcceptedRequest.getInvitation();
	}

	/**
	 * Returns the table id that the Table constructor stored.
	 */
	public int getGame() {
	    return fInvitationAcceptedRequest.getTableId();
	}
	
	public String getPassword() {
	    return fInvitationAcceptedRequest.getPassword();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	static public class Factory implements RequestBuilder {

		@Override
		public Request makeRequest(Request proto) {
			return new GameInvitationAcceptedRequest(proto);
		}

	}

}
