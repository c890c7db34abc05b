/*
 * Builds and reads a request that sets a client's attack state, optionally tied to an attack
 * context. Each of the six static factories passes one AttackState constant to the private
 * constructor. That constructor builds the payload and calls prepare to attach it as a message
 * extension. The public Request constructor, reached through Factory, recovers the payload from a
 * received message via initialize instead. The getters read the stored payload, and
 * getAttackContext maps an unset context to null.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMSetClientAttackStateRequest extends GameRequest {
	private final PBMMRequest.SetClientAttackStateRequest pbSetClientAttackStateRequest;

	public static GameRequest newNADR(Protobuf.AttackContext context) {
		return new MMSetClientAttackStateRequest(context, PBMMRequest.SetClientAttackStateRequest.AttackState.NADR);
	}
	
	public static GameRequest newTakeground(Protobuf.AttackContext context) {
		return new MMSetClientAttackStateRequest(context, PBMMRequest.SetClientAttackStateRequest.AttackState.TAKE_GROUND);
	}
	
	public static GameRequest newOverrun(Protobuf.AttackContext context) {
		return new MMSetClientAttackStateRequest(context, PBMMRequest.SetClientAttackStateRequest.AttackState.OVERRUN);
	}
	
	public static GameRequest newStiffUpperLip(Protobuf.AttackContext context) {
		return new MMSetClientAttackStateRequest(context, PBMMRequest.SetClientAttackStateRequest.AttackState.STIFF_UPPER_LIP);
	}
	
	public static GameRequest newRetreat(Protobuf.AttackContext context) {
		return new MMSetClientAttackStateRequest(context, PBMMRequest.SetClientAttackStateRequest.AttackState.RETREAT);
	}
	
	public static GameRequest newManualAmbush(Protobuf.AttackContext context) {
		return new MMSetClientAttackStateRequest(context, PBMMRequest.SetClientAttackStateRequest.AttackState.MANUAL_AMBUSH);
	}

	// /////////////////////////////////////////////////////////////////////
	// Private methods
	// /////////////////////////////////////////////////////////////////////
	private MMSetClientAttackStateRequest(Protobuf.AttackContext context, PBMMRequest.SetClientAttackStateRequest.AttackState attackState) {
		PBMMRequest.SetClientAttackStateRequest.Builder builder = PBMMRequest.SetClientAttackStateRequest.newBuilder();
		builder.setAttackState(attackState);
		// A null context leaves the field unset instead of storing an empty one, so the receiving
		// side can tell the two apart through hasAttackContext.
		if(context != null) {
			builder.setAttackContext(context);
		}
		pbSetClientAttackStateRequest = builder.build();
		// Runs only after the payload field is assigned, because prepare places that payload into
		// the message extension.
		prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.SetClientAttackStateRequest.setClientAttackStateRequest, pbSetClientAttackStateRequest));
	}


	public PBMMRequest.SetClientAttackStateRequest.AttackState getAttackState() {
		return pbSetClientAttackStateRequest.getAttackState();
	}
	
	public Protobuf.AttackContext getAttackContext() {
		// A protobuf getter on an unset message field returns a default instance, never null, so
		// the has-check is what lets callers see a missing context as null.
		return pbSetClientAttackStateRequest.hasAttackContext() ? pbSetClientAttackStateRequest.getAttackContext() : null;
	}

	public MMSetClientAttackStateRequest(
			Request proto) {
		// Takes the payload from an incoming message; prepare is not called on this path.
		pbSetClientAttackStateRequest = (PBMMRequest.SetClientAttackStateRequest) initialize(proto, PBMMRequest.SetClientAttackStateRequest.setClientAttackStateRequest);
	}


	public static class Factory implements RequestBuilder {
		public Request makeRequest(
				Request proto) {
			return new MMSetClientAttackStateRequest(proto);
		}		
	}

}
