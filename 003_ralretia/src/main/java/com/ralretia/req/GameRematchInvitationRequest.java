/*
 * Invites a player to a rematch, carrying that player as a PBGame.Player inside a PBRequest
 * extension. The Player constructor converts and stores the player and attaches the message
 * through prepare. The Request constructor and Factory rebuild it from a received request, so
 * getRematchPlayer can return the player.
 */
package com.ralretia.req;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

public class GameRematchInvitationRequest extends GameRequest {

	private final PBRequest.RematchInvitationRequest fRematchInvitationRequest;

	public GameRematchInvitationRequest(Player p) {
	    // toPBPlayer converts the player once, here, and the message keeps that copy.
	    fRematchInvitationRequest = PBRequest.RematchInvitationRequest.newBuilder().setPlayer(p.toPBPlayer()).build();
		
		this.prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = this.createMessageBuilder();

		setBuilder( b.setExtension(PBRequest.RematchInvitationRequest.rematchInvitationRequest, fRematchInvitationRequest));
	}

	public GameRematchInvitationRequest(Request proto) {
	    fRematchInvitationRequest = initialize( proto, PBRequest.RematchInvitationRequest.rematchInvitationRequest );
	}

	public PBGame.Player getRematchPlayer() {
		return fRematchInvitationRequest.getPlayer();
	}

	@Override
	public String toString() {
		return super.toString();
	}

	static public class Factory implements RequestBuilder {

		@Override
		public Request makeRequest(Request proto) {
			return new GameRematchInvitationRequest(proto);
		}

	}

}
