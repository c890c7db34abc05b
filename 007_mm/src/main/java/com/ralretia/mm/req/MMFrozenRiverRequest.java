/*
 * Carries a frozen river rules action: a board position, a dice result, a casualty count and a
 * death flag. Unlike the sibling requests it uses the superclass constructor taking an extension
 * key, plus setPBExtension and getPBExtension, rather than prepare and initialize, and it defines
 * no Factory. newGameRequest builds the action, the private constructor wraps it in the request
 * payload, and the accessors read its fields back, converting position and dice result to game
 * types.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.DiceResultImpl;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;

public class MMFrozenRiverRequest extends GameRequest {

	private final PBMMRequest.FrozenRiverRequest pbFrozenRiverRequest;
	
	public static MMFrozenRiverRequest newGameRequest(BoardCoord pos, DiceResult diceResult, int nbrCasualties, boolean death) {
		PBMMSed.RulesAction.FrozenRiver pbFrozenRiver = PBMMSed.RulesAction.FrozenRiver.newBuilder()
			.setPos(pos.toPBBoardPos())
			.setDiceResult(diceResult.toRandomAction(PBMMSed.RandomAction.DiceResult.DicePurpose.FROZEN_RIVER))
			.setNbrCasualties(nbrCasualties)
			.setDeath(death)
			.build();
		
		return new MMFrozenRiverRequest(pbFrozenRiver);
	}
	
	private MMFrozenRiverRequest(PBMMSed.RulesAction.FrozenRiver pbFrozenRiver) {
		pbFrozenRiverRequest = PBMMRequest.FrozenRiverRequest.newBuilder().setFrozenRiver(pbFrozenRiver).build();
		setPBExtension(PBMMRequest.FrozenRiverRequest.frozenRiverRequest, pbFrozenRiverRequest);
	}
	
	public MMFrozenRiverRequest(Request proto) {
		super(PBMMRequest.FrozenRiverRequest.frozenRiverRequest, proto);
		// Looks up the payload with the same extension key just passed to super.
		pbFrozenRiverRequest = (PBMMRequest.FrozenRiverRequest) getPBExtension(PBMMRequest.FrozenRiverRequest.frozenRiverRequest);
	}
	
	public PBMMSed.RulesAction.FrozenRiver frozenRiverAction() {
		return pbFrozenRiverRequest.getFrozenRiver();
	}
		
	public BoardCoord pos() {
		return BoardCoord.fromPBBoardPos(pbFrozenRiverRequest.getFrozenRiver().getPos());
	}
	
	public boolean death() {
		return pbFrozenRiverRequest.getFrozenRiver().getDeath();
	}
	
	public int nbrCasualties() {
		return pbFrozenRiverRequest.getFrozenRiver().getNbrCasualties();
	}
	
	public DiceResult diceResult() {
		PBMMSed.RandomAction.DiceResult pbDiceResult = pbFrozenRiverRequest.getFrozenRiver().getDiceResult();
		return DiceResultImpl.fromRandomAction(pbDiceResult);
	}
}
