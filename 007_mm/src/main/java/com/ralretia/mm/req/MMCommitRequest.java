/*
 * Signals that a player commits one round phase. Three factories fix the phase to ACTIVATION, MOVE
 * or ATTACK. The phase travels as its enum name string, and getPhase turns it back into a
 * RoundPhase with valueOf.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.RoundPhase;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMCommitRequest extends GameRequest {
	final PBMMRequest.CommitRequest fCommitRequest;


	private MMCommitRequest(RoundPhase phase) {
		// A null phase yields the default payload with no phase set. The three factories never
		// take this branch, since each passes a phase.
		if (phase != null) {
			fCommitRequest = PBMMRequest.CommitRequest.newBuilder().setPhase(phase.name()).build();
		} else {
			fCommitRequest = PBMMRequest.CommitRequest.getDefaultInstance();
		}
		prepare();
	}
	
	public static GameRequest newCommitActivation() {
		return new MMCommitRequest(RoundPhase.ACTIVATION);
	}

	public static GameRequest newCommitMove() {
		return new MMCommitRequest(RoundPhase.MOVE);
	}
	
	public static GameRequest newCommitAttack() {
		return new MMCommitRequest(RoundPhase.ATTACK);
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.CommitRequest.commitRequest, fCommitRequest));
	}
	
	public MMCommitRequest(Request proto) {
		fCommitRequest = (PBMMRequest.CommitRequest) initialize(proto, PBMMRequest.CommitRequest.commitRequest);
	}
	
	public static class Factory implements RequestBuilder {
		public Request makeRequest(Request proto) {
			return new MMCommitRequest(proto);
		}

	}

	/**
	 * valueOf throws IllegalArgumentException when the stored string matches no RoundPhase
	 * constant name.
	 */
	public RoundPhase getPhase() {
		return RoundPhase.valueOf(fCommitRequest.getPhase());
	}
}
