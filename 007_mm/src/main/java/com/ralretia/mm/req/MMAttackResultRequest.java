/*
 * Sends or decodes the result of an attack as a whole AttackContext inside an AttackResultRequest
 * extension. Each getter reads one part of that context: attacker and target squares, dice, hit
 * counts, retreat squares and the ambush flag, turning protocol types into BoardCoord, Dice and
 * Hits objects. The Request constructor, called by Factory, rebuilds the payload from a received
 * message.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceResultImpl;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.core.HitsImpl;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

import java.util.List;

public class MMAttackResultRequest extends GameRequest {

	final PBMMRequest.AttackResultRequest fAttackResultRequest;
	
	public MMAttackResultRequest(Protobuf.AttackContext context) {
		fAttackResultRequest = PBMMRequest.AttackResultRequest.newBuilder().setAttackContext(context).build();
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.AttackResultRequest.attackResultRequest, fAttackResultRequest));
	}

    public MMAttackResultRequest(Request proto) {
		fAttackResultRequest = initialize(proto,PBMMRequest.AttackResultRequest.attackResultRequest);
	}

	public static class Factory implements RequestBuilder {
		@Override
		public Request makeRequest(Request proto) {
			return new MMAttackResultRequest(proto);
		}
	}
	
	public BoardCoord getAttacker() {
		return BoardCoord.fromPBBoardPos(fAttackResultRequest.getAttackContext().getAttackerPos());
	}
	
	public List<Dice> getDiceResult() {
        // Dice are decoded through DiceResultImpl from the stored dice result on each call, and
        // only its dice list is returned.
        return DiceResultImpl.fromProtocolBuffer(fAttackResultRequest.getAttackContext().getDiceResult()).getDices();
	}
	
	public Hits getHits() {
		// Hits gets the casualty count first and the retreat count second, in that argument order.
		return new HitsImpl(fAttackResultRequest.getAttackContext().getNbrCasualty(), fAttackResultRequest
				.getAttackContext().getNbrRetreat());
	}
	
	public BoardCoord getTarget() {
		return BoardCoord.fromPBBoardPos(fAttackResultRequest.getAttackContext().getTargetPos());
	}
	
	public List<BoardCoord> getRetreats() {
		// The anonymous collector turns one retreat position into a BoardCoord;
		// GameRequest.collect receives it together with the context's retreat list.
		return collect(new GameRequest.Collector<BoardCoord, PBMMSed.BoardPos>() {
			@Override
			public BoardCoord collect(PBMMSed.BoardPos s) {
				return BoardCoord.fromPBBoardPos(s);
			}}, 
			fAttackResultRequest.getAttackContext().getRetreatsList());
	}
	
	public Protobuf.AttackContext getAttackContext() {
		return fAttackResultRequest.getAttackContext();
	}

	public boolean isAmbush() {
		return fAttackResultRequest.getAttackContext().getAmbush();
	}
}
