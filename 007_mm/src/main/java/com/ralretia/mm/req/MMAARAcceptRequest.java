/*
 * Wraps an accept-or-refuse answer and a text into an AARAcceptRequest extension on a request
 * message. The two-argument constructor builds and attaches it for sending, and the Request
 * constructor, used by Factory, reads it back from a received request.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMAARAcceptRequest extends GameRequest {

	final PBMMRequest.AARAcceptRequest fAARAcceptRequest;
	
	public MMAARAcceptRequest(boolean accept, String aar) {
		fAARAcceptRequest = PBMMRequest.AARAcceptRequest.newBuilder().setAARAccept(accept)
				.setAAR(aar).build();
		// prepare has to run after the field is set, because it copies fAARAcceptRequest into the
		// new message builder.
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.AARAcceptRequest.aarAcceptRequest, fAARAcceptRequest));
	}

    public MMAARAcceptRequest(Request proto) {
		fAARAcceptRequest = initialize(proto, PBMMRequest.AARAcceptRequest.aarAcceptRequest);
	}


	public boolean isAccept() {
		return fAARAcceptRequest.getAARAccept();
	}
	
	public String getAAR() {
		return fAARAcceptRequest.getAAR();
	}

	public static class Factory implements RequestBuilder {
		@Override
		public Request makeRequest(Request proto) {
			return new MMAARAcceptRequest(proto);
		}
	}
	
}
