/*
 * Records a board coordinate together with a purpose under the exit-unit message extension.
 * newRequest and newBroadcast differ only in the purpose they set, REQUEST or BROADCAST. The
 * private constructor converts the coordinate to protobuf, and prepare attaches the payload. The
 * Request constructor and Factory read it back, and from and purpose return the coordinate,
 * converted back to a BoardCoord, and the purpose.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMExitUnitRequest extends GameRequest {
	private final PBMMRequest.ExitUnitRequest pbExitUnitRequest;
	
	public static GameRequest newRequest(BoardCoord from) {
		return new MMExitUnitRequest(from, PBMMRequest.ExitUnitRequest.Purpose.REQUEST);
	}
	
	public static GameRequest newBroadcast(BoardCoord from) {
		return new MMExitUnitRequest(from, PBMMRequest.ExitUnitRequest.Purpose.BROADCAST);
	}
	
	/**
	 * from must not be null, since it is converted straight to its protobuf position.
	 */
	private MMExitUnitRequest(BoardCoord from, PBMMRequest.ExitUnitRequest.Purpose purpose) {
		pbExitUnitRequest = PBMMRequest.ExitUnitRequest.newBuilder()
				.setFrom(from.toPBBoardPos())
				.setPurpose(purpose)
				.build();
		
		prepare();
	}
	
	public MMExitUnitRequest(Request proto) {		
		pbExitUnitRequest = (PBMMRequest.ExitUnitRequest) initialize(proto, PBMMRequest.ExitUnitRequest.exitUnitRequest);
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.ExitUnitRequest.exitUnitRequest, pbExitUnitRequest));
	}
	
	public BoardCoord from() {
		return BoardCoord.fromPBBoardPos(pbExitUnitRequest.getFrom());
	}
	
	public PBMMRequest.ExitUnitRequest.Purpose purpose() {
		return pbExitUnitRequest.getPurpose();
	}

	public static class Factory implements RequestBuilder {

		public Request makeRequest(Request proto) {
			return new MMExitUnitRequest(proto);
		}
	}


}
