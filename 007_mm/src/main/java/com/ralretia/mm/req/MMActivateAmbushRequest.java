/*
 * Sends or decodes one boolean state in an ActivateAmbushRequest extension. The boolean
 * constructor builds the payload and calls prepare to attach it to a new message, and the Request
 * constructor, used by Factory, reads the payload back.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMActivateAmbushRequest extends GameRequest {

	final PBMMRequest.ActivateAmbushRequest fActivateAmbushRequest;
	
	public MMActivateAmbushRequest(boolean state) {
		fActivateAmbushRequest = PBMMRequest.ActivateAmbushRequest.newBuilder().setState(state).build();
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.ActivateAmbushRequest.activateAmbushRequest, fActivateAmbushRequest));
	}


    public MMActivateAmbushRequest(Request proto) {
		// Reading uses the same activateAmbushRequest key that prepare writes, so both sides must
		// keep it.
		fActivateAmbushRequest = initialize(proto, PBMMRequest.ActivateAmbushRequest.activateAmbushRequest);
	}

	public boolean state() {
		return fActivateAmbushRequest.getState();
	}
	
	public static class Factory implements RequestBuilder {
		@Override
		public Request makeRequest(Request proto) {
			return new MMActivateAmbushRequest(proto);
		}
	}	
	
	
}
