/*
 * Answers a client on whether an attack takes ground, carrying the boolean decision and an
 * optional attack context. The only way to build one is the newResponseToClient factory, whose
 * private constructor builds the payload and calls prepare to attach it as a message extension.
 * The Request constructor, used by Factory, reads the payload from a received message instead.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMTakeGroundRequest extends GameRequest {

	private final PBMMRequest.TakeGroundRequest fTakeGroundRequest;
	
	public static MMTakeGroundRequest newResponseToClient(Protobuf.AttackContext context, boolean takeground) {
		return new MMTakeGroundRequest(context, takeground);
	}

	private MMTakeGroundRequest(Protobuf.AttackContext context, boolean takeground) {
		PBMMRequest.TakeGroundRequest.Builder builder = PBMMRequest.TakeGroundRequest.newBuilder();
		builder.setTakeground(takeground);
		// A null context leaves the field unset rather than failing.
		if(context != null) {
			builder.setAttackContext(context);
		}
		fTakeGroundRequest = builder.build();
		prepare();		
	}

	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.TakeGroundRequest.takeGroundRequest, fTakeGroundRequest));
	}

	public MMTakeGroundRequest(
			Request proto) {
		// Decoding path: the payload is pulled from proto, and prepare is not called.
		fTakeGroundRequest = (PBMMRequest.TakeGroundRequest) initialize(proto, PBMMRequest.TakeGroundRequest.takeGroundRequest);
	}

	public boolean isTakeGround() {
		return fTakeGroundRequest.getTakeground();
	}

	public Protobuf.AttackContext getAttackContext() {
		// There is no has-check here, so an unset context comes back as protobuf's default
		// instance rather than null.
		return fTakeGroundRequest.getAttackContext();
	}


	@Override
	public String toString() {
		return super.toString();
	}

	public static class Factory implements RequestBuilder {
		public Request makeRequest(
				Request proto) {
			return new MMTakeGroundRequest(proto);
		}		
	}

}
