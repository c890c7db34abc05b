/*
 * Packs a text and a validated flag into an AARUpdateRequest extension. The two-argument
 * constructor builds the payload and attaches it through prepare, and the Request constructor,
 * used by Factory, reads it back.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMAARUpdateRequest extends GameRequest {

	final PBMMRequest.AARUpdateRequest fAARUpdateRequest;

	public MMAARUpdateRequest(String text, boolean validated) {
		this.fAARUpdateRequest = PBMMRequest.AARUpdateRequest.newBuilder()
				.setAAR(text).setValidated(validated).build();
		// Called last, so the message builder receives the already built fAARUpdateRequest.
		prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.AARUpdateRequest.aarUpdateRequest, this.fAARUpdateRequest));
	}

    public MMAARUpdateRequest(Request proto) {
		this.fAARUpdateRequest = initialize(proto, PBMMRequest.AARUpdateRequest.aarUpdateRequest);
	}

	/**
	 * Text and flag come straight from the payload with no conversion.
	 */
	public String getAAR() {
		return fAARUpdateRequest.getAAR();
	}

	public boolean isValidated() {
		return fAARUpdateRequest.getValidated();
	}

	public static class Factory implements RequestBuilder {
		@Override
		public Request makeRequest(Request proto) {
			return new MMAARUpdateRequest(proto);
		}
	}

}
