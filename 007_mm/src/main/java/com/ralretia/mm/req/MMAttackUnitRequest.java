/*
 * Asks for an attack from one board square on another through an AttackUnitRequest extension. The
 * coordinate constructor sets only the two squares, while the Unit constructor takes them from
 * each unit's coordinate and also sets the ambush, armor overrun and stiff upper lip flags. The
 * Request constructor, used by Factory, decodes a received message.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMAttackUnitRequest extends GameRequest {

	final PBMMRequest.AttackUnitRequest fAttackUnitRequest;
	
	/**
	 * The three flag fields are not set on this path; only the two squares go into the payload.
	 */
	public MMAttackUnitRequest(BoardCoord attackerPos, BoardCoord targetPos) {
		fAttackUnitRequest = PBMMRequest.AttackUnitRequest.newBuilder().setAttackerPos(attackerPos.toPBBoardPos()).
				setTargetPos(targetPos.toPBBoardPos()).build();
		prepare();
	}
	
	public MMAttackUnitRequest(Unit unit, Unit target, boolean ambush, boolean armorOverrun, boolean stiffUpperLip) {
		// Both units must have a coordinate, since toPBBoardPos is called on each unit's
		// getCoord() result.
		PBMMRequest.AttackUnitRequest.Builder builder =  PBMMRequest.AttackUnitRequest.newBuilder();
		(builder).setAttackerPos(unit.getCoord().toPBBoardPos()).setTargetPos(
				target.getCoord().toPBBoardPos()).setAmbush(ambush).setArmorOverrun(armorOverrun)
				.setStiffUpperLip(stiffUpperLip);
		fAttackUnitRequest = builder.build();
		prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.AttackUnitRequest.attackUnitRequest, fAttackUnitRequest));
	}

    public MMAttackUnitRequest(Request proto) {
		fAttackUnitRequest = initialize(proto, PBMMRequest.AttackUnitRequest.attackUnitRequest);
	}

	
	public BoardCoord getAttackerPos() {
		return BoardCoord.fromPBBoardPos(fAttackUnitRequest.getAttackerPos());
	}
	
	public BoardCoord getTargetPos() {
		return BoardCoord.fromPBBoardPos(fAttackUnitRequest.getTargetPos());
	}
	
	/**
	 * The flag getters read the payload fields directly and apply no rule of their own.
	 */
	public boolean isAmbush() {
		return fAttackUnitRequest.getAmbush();
	}
	
	public boolean isArmorOverrun() {
		return fAttackUnitRequest.getArmorOverrun();
	}
	
	public boolean isStiffUpperLip() {
		return fAttackUnitRequest.getStiffUpperLip();
	}
	
	public static class Factory implements RequestBuilder {
		@Override
		public Request makeRequest(Request proto) {
			return new MMAttackUnitRequest(proto);
		}
	}	
	
}
