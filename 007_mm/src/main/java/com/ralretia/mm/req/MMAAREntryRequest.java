/*
 * Carries a single rating in an AAREntryRequest extension. newAAREntry builds one for sending
 * through the protected constructor, and the Request constructor, used by Factory, extracts the
 * extension from an incoming message.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMAAREntryRequest extends GameRequest {

	final PBMMRequest.AAREntryRequest fAAREntryRequest;

	public static final MMAAREntryRequest newAAREntry(int rating) {
		return new MMAAREntryRequest(rating);
	}
	
	protected MMAAREntryRequest(int rating) {
		this.fAAREntryRequest = PBMMRequest.AAREntryRequest.newBuilder()
				.setRating(rating)
				.build();
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.AAREntryRequest.aarEntryRequest, this.fAAREntryRequest));
	}

    public MMAAREntryRequest(Request proto) {
		// This path does not call prepare; the field is filled from the given request through the
		// same extension key that prepare writes.
		this.fAAREntryRequest = initialize(proto, PBMMRequest.AAREntryRequest.aarEntryRequest);
	}


	public int getRating() {
		return fAAREntryRequest.getRating();
	}

	public static class Factory implements RequestBuilder {
		@Override
		public Request makeRequest(Request proto) {
			return new MMAAREntryRequest(proto);
		}
	}	
}
