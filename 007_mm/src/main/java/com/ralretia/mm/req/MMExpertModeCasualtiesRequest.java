/*
 * Reports the casualties of one attack: the attacker's and target's board positions and a number
 * of kills. Only the units' coordinates go into the payload, so a receiver gets positions, not
 * units, back through getAttackerPos and getTargetPos. prepare attaches the payload as an
 * extension, and the Request constructor and Factory read it back.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMExpertModeCasualtiesRequest extends GameRequest {
	final PBMMRequest.ExpertModeCasualtiesRequest fCasualtiesRequest;

	
	/**
	 * Both units must be non-null and return a coordinate, because getCoord is converted directly.
	 * kills is stored as given, with no range check.
	 */
	public MMExpertModeCasualtiesRequest(Unit attacker, Unit target, int kills) {
		fCasualtiesRequest = PBMMRequest.ExpertModeCasualtiesRequest.newBuilder()
				.setAttacker(attacker.getCoord().toPBBoardPos())
				.setTarget(target.getCoord().toPBBoardPos())
				.setKills(kills)
				.build();
		prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.ExpertModeCasualtiesRequest.casualtiesRequest, fCasualtiesRequest));
	}

	public MMExpertModeCasualtiesRequest(Request proto) {
		fCasualtiesRequest = (PBMMRequest.ExpertModeCasualtiesRequest) initialize(proto, PBMMRequest.ExpertModeCasualtiesRequest.casualtiesRequest);
	}

 	public BoardCoord getAttackerPos() {
 		return BoardCoord.fromPBBoardPos(fCasualtiesRequest.getAttacker());
 	}
 	
	public BoardCoord getTargetPos() {
		return BoardCoord.fromPBBoardPos(fCasualtiesRequest.getTarget());
	}
	
	public int getKills() {
		return fCasualtiesRequest.getKills();
	}
	
	public static class Factory implements RequestBuilder {
		public Request makeRequest(Request proto) {
			return new MMExpertModeCasualtiesRequest(proto);
		}

	}

}
