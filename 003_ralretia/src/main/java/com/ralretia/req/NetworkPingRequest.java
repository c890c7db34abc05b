/*
 * Carries a long timestamp in a PBRequest ping extension. One constructor builds the message and
 * attaches it for sending. The Request constructor and Factory rebuild it from a received request,
 * and getTimestamp reads the value back.
 */
package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;

import java.io.IOException;
import java.io.Writer;

public class NetworkPingRequest extends GameRequest {

	private final PBRequest.PingRequest fPingRequest;

	public NetworkPingRequest(long timestamp) {
		// The timestamp is stored exactly as given.
		fPingRequest = PBRequest.PingRequest.newBuilder().setTimestamp(timestamp).build();
		
		this.prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = this.createMessageBuilder();

		setBuilder( b.setExtension(PBRequest.PingRequest.pingRequest, fPingRequest));
	}
	
	public NetworkPingRequest(Request proto) {
		fPingRequest = initialize( proto, PBRequest.PingRequest.pingRequest );
	}

	public long getTimestamp() {
		return fPingRequest.getTimestamp();
	}

	public void writeXML( Writer writer ) throws IOException {
	}

	static public class Factory implements RequestBuilder {

		@Override
		public Request makeRequest(Request proto) {
			return new NetworkPingRequest(proto);
		}

	}

}
