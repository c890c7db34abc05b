/*
 * Wraps a caller-built expert-mode manual action payload as a game request. The payload
 * constructor stores it, and prepare attaches it as a message extension. The Request constructor
 * and Factory extract the same payload from a received request, and getAction returns it without
 * conversion.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMExpertModeActionRequest extends GameRequest {
	final PBMMRequest.ExpertModeManualActionRequest fManualActionRequest;

	
	public MMExpertModeActionRequest(PBMMRequest.ExpertModeManualActionRequest action) {
		fManualActionRequest = action;
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.ExpertModeManualActionRequest.manualActionRequest, fManualActionRequest));
	}
	
	/**
	 * Reads the same manualActionRequest extension key that prepare writes.
	 */
	public MMExpertModeActionRequest(Request proto) {
		fManualActionRequest = (PBMMRequest.ExpertModeManualActionRequest) initialize(proto, PBMMRequest.ExpertModeManualActionRequest.manualActionRequest);
	}
	
	
	public PBMMRequest.ExpertModeManualActionRequest getAction() {
		return fManualActionRequest;
	}
	
	public static class Factory implements RequestBuilder {
		public Request makeRequest(Request proto) {
			return new MMExpertModeActionRequest(proto);
		}
	}

}
