/*
 * Sends a card movement message as a game request, storing the caller's already-built
 * CardMovementRequest and attaching it as a message extension. The Request constructor and Factory
 * recover the same payload from a received request.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMCardMovementRequest extends GameRequest {
	PBMMRequest.CardMovementRequest fCardRequest;

	
	public MMCardMovementRequest(PBMMRequest.CardMovementRequest movement) {
		fCardRequest = movement;
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.CardMovementRequest.cardMovementRequest, fCardRequest));
	}
	
	public MMCardMovementRequest(Request proto) {
		fCardRequest = (PBMMRequest.CardMovementRequest) initialize(proto, PBMMRequest.CardMovementRequest.cardMovementRequest);
	}
	
	
	/**
	 * Returns the stored protobuf object itself, with no conversion.
	 */
	public PBMMRequest.CardMovementRequest getMovement() {
		return fCardRequest;
	}
	
	public static class Factory implements RequestBuilder {
		public Request makeRequest(Request proto) {
			return new MMCardMovementRequest(proto);
		}

	}

}
