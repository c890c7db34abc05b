/*
 * Wraps a client's user-agent string in a PBRequest extension message. The string constructor
 * builds the message and attaches it for sending, while the Request constructor, called by
 * Factory, takes it back from a received request.
 */
package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;

public class ClientUserAgentRequest extends GameRequest {
	
    private PBRequest.UserAgentRequest fRequest;

    public ClientUserAgentRequest(String userAgent) {
		
		fRequest = PBRequest.UserAgentRequest.newBuilder().setUserAgent(userAgent).build();
		
		this.prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = this.createMessageBuilder();
		
		this.setBuilder( b.setExtension(PBRequest.UserAgentRequest.userAgentRequest, fRequest));
	}
	
	/**
	 * Unlike the string constructor, this path does not call prepare, so no message builder is
	 * set.
	 */
	public ClientUserAgentRequest(Request proto) {
		fRequest = initialize( proto, PBRequest.UserAgentRequest.userAgentRequest );
	}
	
	public String getUserAgent() {
		return fRequest.getUserAgent();
	}
	
	static public class Factory implements RequestBuilder {
		
		@Override
		public Request makeRequest(Request proto) {
			return new ClientUserAgentRequest(proto);
		}
		
	}
	
}
