/*
 * Encodes a board position and an on/off state into an ActivateUnitRequest extension. BoardCoord
 * is converted to its protocol position when building and back when read, and Factory rebuilds the
 * object from a received request.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMActivateUnitRequest extends GameRequest {

	final PBMMRequest.ActivateUnitRequest fActivateUnitRequest;
	
	public MMActivateUnitRequest(BoardCoord pos, boolean activate) {
		// pos must not be null, since toPBBoardPos is called on it.
		fActivateUnitRequest = PBMMRequest.ActivateUnitRequest.newBuilder().setState(activate).setUnitPos(pos.toPBBoardPos()).build();
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.ActivateUnitRequest.activateUnitRequest, fActivateUnitRequest));
	}

    public MMActivateUnitRequest(Request proto) {
		fActivateUnitRequest = initialize(proto,PBMMRequest.ActivateUnitRequest.activateUnitRequest);
	}

	public BoardCoord getUnitPos() {
		// Builds a BoardCoord from the stored protocol position on each call.
		return BoardCoord.fromPBBoardPos(fActivateUnitRequest.getUnitPos());
	}
		
	public boolean getActivateState() {
		return fActivateUnitRequest.getState();
	}
	
	public static class Factory implements RequestBuilder {
		@Override
		public Request makeRequest(Request proto) {
			return new MMActivateUnitRequest(proto);
		}
	}	
	
}
