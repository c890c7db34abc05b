/*
 * Carries a player's visibility change as an extension of a PBRequest.Message. One constructor
 * builds it for sending; the other pulls the extension out of a received request, and the nested
 * Factory builds the wrapper from such a request.
 */
package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;

public class ChangeVisibilityRequest extends GameRequest {
	private final PBRequest.ChangeVisibilityRequest fChangeVisibilityRequest;
	
	public ChangeVisibilityRequest(boolean invisible) {
		// Stores the opposite of the argument, so invisible=true is sent as visible=false.
		fChangeVisibilityRequest = PBRequest.ChangeVisibilityRequest.newBuilder().setVisible(!invisible).build();
		
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBRequest.ChangeVisibilityRequest.changeVisibilityRequest, fChangeVisibilityRequest));		
	}

	/**
	 * The extension is extracted from the given request; prepare is not called, so no builder is
	 * set here.
	 */
	public ChangeVisibilityRequest(Request proto) {
		super();
		fChangeVisibilityRequest = initialize(proto, PBRequest.ChangeVisibilityRequest.changeVisibilityRequest);
	}
	
	public boolean isVisible() {
		return fChangeVisibilityRequest.getVisible();
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
	
	public static class Factory implements RequestBuilder {

		public Request makeRequest(Request proto) {
			return new ChangeVisibilityRequest(proto);
		}
	
	}

}
