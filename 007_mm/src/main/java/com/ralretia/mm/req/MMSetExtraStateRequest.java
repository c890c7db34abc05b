/*
 * Asks for one of two extra actions for the unit at a board position, sent as a
 * SetMoveAgainBELStateRequest. newExtraMoveBEL sends ExtraMove.BEL for the given position.
 * newExtraRemoveWire sends ExtraMove.REMOVE for the attacker's position. Both go through the
 * private constructor, which builds the payload and attaches it with prepare. The Request
 * constructor, used by Factory, reads the payload back from a received message, and the getters
 * convert it for callers.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMSetExtraStateRequest extends GameRequest {
	private final PBMMRequest.SetMoveAgainBELStateRequest request;

	public static MMSetExtraStateRequest newExtraMoveBEL(BoardCoord position) {
		return new MMSetExtraStateRequest(position, PBMMRequest.SetMoveAgainBELStateRequest.ExtraMove.BEL);
	}
	
	public static MMSetExtraStateRequest newExtraRemoveWire(BoardCoord attacker) {
		return new MMSetExtraStateRequest(attacker, PBMMRequest.SetMoveAgainBELStateRequest.ExtraMove.REMOVE);
	}

	// /////////////////////////////////////////////////////////////////////
	// Private methods
	// /////////////////////////////////////////////////////////////////////
	private MMSetExtraStateRequest(BoardCoord position, PBMMRequest.SetMoveAgainBELStateRequest.ExtraMove extraMove) {
		PBMMRequest.SetMoveAgainBELStateRequest.Builder builder = PBMMRequest.SetMoveAgainBELStateRequest.newBuilder();
		// position is dereferenced directly, so a null coordinate throws a NullPointerException
		// here, before anything is built.
		builder.setUnit(position.toPBBoardPos());
		builder.setExtraMove(extraMove);
		request = builder.build();
		prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.SetMoveAgainBELStateRequest.setMoveAgainBELStateRequest, request));
	}


	public MMSetExtraStateRequest(
			Request proto) {
		// Decoding path used by Factory; the payload comes from proto, so no message builder is
		// prepared.
		request = (PBMMRequest.SetMoveAgainBELStateRequest) initialize(proto, PBMMRequest.SetMoveAgainBELStateRequest.setMoveAgainBELStateRequest);
	}

	public BoardCoord getUnitPosition() {
		// Rebuilds a BoardCoord from the stored protobuf position on each call.
		return BoardCoord.fromPBBoardPos(request.getUnit());
	}
	
	public PBMMRequest.SetMoveAgainBELStateRequest.ExtraMove getExtraMove() {
		return request.getExtraMove();
	}

	public static class Factory implements RequestBuilder {
		public Request makeRequest(
				Request proto) {
			return new MMSetExtraStateRequest(proto);
		}		
	}

}
