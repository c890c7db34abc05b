/*
 * Signals a recovery chance at a board position, tagged with a recovery method taken from the
 * protobuf request type. The constructor is private, so the two factories are the only way to
 * build one. As a result, the method is always OASIS or HOSPITAL.
 */
package com.ralretia.mm.event;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

public class RecoveryEvent extends MMEvent {

	private final BoardCoord pos;
	private final  PBMMRequest.RecoveryQuestionRequest.RecoveryMethod method;

	private RecoveryEvent(CoreRules rules, BoardCoord pos, PBMMRequest.RecoveryQuestionRequest.RecoveryMethod method) {
		super(rules);
		this.pos = pos;
		this.method = method;
	}

	public static RecoveryEvent newOasisEvent(CoreRules rules, BoardCoord pos) {
		return new RecoveryEvent(rules, pos, PBMMRequest.RecoveryQuestionRequest.RecoveryMethod.OASIS);
	}

	public static RecoveryEvent newHospitalEvent(CoreRules rules, BoardCoord pos) {
		return new RecoveryEvent(rules, pos,PBMMRequest.RecoveryQuestionRequest.RecoveryMethod.HOSPITAL);
	}

	public BoardCoord getPos() {
		return pos;
	}

	public  PBMMRequest.RecoveryQuestionRequest.RecoveryMethod method(){
		return method;
	}
}
