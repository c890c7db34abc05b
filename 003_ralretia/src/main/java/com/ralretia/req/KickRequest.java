package com.ralretia.req;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBRequest;

/**
 * A request to kick a player, identified by website id
 */
public final class KickRequest extends GameRequest {

	private final PBRequest.KickRequest kickRequest;

	public KickRequest(Player p) {
		// The player is identified only by website id. getPlayerID returns that id on the
		// receiving side.
		this.kickRequest = PBRequest.KickRequest.newBuilder().setPlayerId(p.getWebsiteID()).build();
		
		this.prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = this.createMessageBuilder();

		setBuilder( b.setExtension(PBRequest.KickRequest.kickRequest, this.kickRequest));
	}

	/**
	 * Decoding path, used by Factory. It does not call prepare.
	 */
	public KickRequest(Request proto) {
		this.kickRequest = initialize( proto, PBRequest.KickRequest.kickRequest );
	}

	public static class Factory implements RequestBuilder {
		
		@Override
		public Request makeRequest(Request proto) {
			return new KickRequest(proto);
		}

	}

	/** Returns the ID of the user to kick
	 */
	public int getPlayerID () {
		return this.kickRequest.getPlayerId();
	}

}
