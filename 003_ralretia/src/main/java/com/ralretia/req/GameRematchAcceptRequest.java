/*
 * Carries a PBGame.RematchData through the request layer inside a PBRequest extension. The data
 * constructor builds the message and attaches it to a new message builder with prepare. The
 * Request constructor and Factory convert a received request into this class, and getData then
 * returns the stored data as it is.
 */
package com.ralretia.req;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

public class GameRematchAcceptRequest extends GameRequest {

	private final PBRequest.RematchAcceptRequest fRematchAcceptRequest;

	public GameRematchAcceptRequest(PBGame.RematchData data) {
	    fRematchAcceptRequest = PBRequest.RematchAcceptRequest.newBuilder().setData(data).build();
		
		this.prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = this.createMessageBuilder();

		setBuilder( b.setExtension(PBRequest.RematchAcceptRequest.rematchAcceptRequest, fRematchAcceptRequest));
	}

	public GameRematchAcceptRequest(Request proto) {
	    fRematchAcceptRequest = initialize( proto, PBRequest.RematchAcceptRequest.rematchAcceptRequest );
	}

	public PBGame.RematchData getData() {
	    return fRematchAcceptRequest.getData();
	}

	public static class Factory implements RequestBuilder {
		
		@Override
		public Request makeRequest(Request proto) {
			return new GameRematchAcceptRequest(proto);
		}

	}

	@Override
	public String toString() {
	    return super.toString();
	}

}
