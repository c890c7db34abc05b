/*
 * Wraps one target square in an AirDropTargetRequest extension. The BoardCoord constructor
 * converts it to a protocol position and attaches it through prepare, and the Request constructor,
 * used by Factory, reads it back.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMAirDropTargetRequest extends GameRequest {

	private final PBMMRequest.AirDropTargetRequest fAirDropTargetRequest;
	
	public MMAirDropTargetRequest(BoardCoord target) {
		fAirDropTargetRequest = PBMMRequest.AirDropTargetRequest.newBuilder().setTarget(target.toPBBoardPos()).build();
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.AirDropTargetRequest.airdropTargetRequest, fAirDropTargetRequest));
	}


    public MMAirDropTargetRequest(Request proto) {
		fAirDropTargetRequest = initialize(proto, PBMMRequest.AirDropTargetRequest.airdropTargetRequest);
	}


	public BoardCoord getTarget() {
		// Builds a BoardCoord from the stored protocol position on each call.
		return BoardCoord.fromPBBoardPos(fAirDropTargetRequest.getTarget());
	}
	
	@Override
	public String toString() {
		// Defers to GameRequest's text form without adding the target.
		return super.toString();
	}
	
	public static class Factory implements RequestBuilder {
		@Override
		public Request makeRequest(Request proto) {
			return new MMAirDropTargetRequest(proto);
		}
	}
}
