/*
 * Extends the shared your-turn request with two optional counter-attack details: an operand card
 * and an infantry assault board section. newRequest sets the player id and attaches each detail as
 * an extension only when it is non-null. It then passes the built YourTurnRequest to the
 * superclass. The getters check the inherited fYourTurnRequest for each extension and return null
 * when it is absent, so callers must handle null.
 */
package com.ralretia.mm.req;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.req.Request;
import com.ralretia.req.ServerYourTurnRequest;

public class MMYourTurnRequest extends ServerYourTurnRequest {

	public static MMYourTurnRequest newRequest(final Player player, CardName counterAttackOperandCard, BoardSection counterAttackInfantryAssaultSection) {
		final PBRequest.YourTurnRequest.Builder builder = PBRequest.YourTurnRequest.newBuilder();
		builder.setPlayerId(player.getID());
		// Skipping null here is what makes getCounterAttackOperandCard return null for the same
		// request.
		if(counterAttackOperandCard != null) {
			builder.setExtension(PBMMRequest.MMYourTurnRequest.counterAttackOperandCard, counterAttackOperandCard.toPBCardName());
		}
		if(counterAttackInfantryAssaultSection != null) {
			builder.setExtension(PBMMRequest.MMYourTurnRequest.counterAttackInfantryAssaultSection, counterAttackInfantryAssaultSection.toPBBoardSection());
		}
		return new MMYourTurnRequest(builder.build());
	}
	
	/**
	 * Private, so newRequest is the only way to build a request with its extensions from game
	 * objects.
	 */
	private MMYourTurnRequest(PBRequest.YourTurnRequest yourTurnRequest) {
		super(yourTurnRequest);
	}
	
	public MMYourTurnRequest(
			Request proto) {
		// Decoding path used for received messages; the superclass takes care of the proto.
		super(proto);
	}
	
	public CardName getCounterAttackOperandCard() {
		// Without this check, getExtension would return the extension's default value instead of
		// signalling that nothing was sent.
		if(fYourTurnRequest.hasExtension(PBMMRequest.MMYourTurnRequest.counterAttackOperandCard)) {
			return CardName.fromPBCardName(fYourTurnRequest.getExtension(PBMMRequest.MMYourTurnRequest.counterAttackOperandCard));
		}
		return null;
	}
	
	public BoardSection getCounterAttackInfantryAssaultSection() {
		if(fYourTurnRequest.hasExtension(PBMMRequest.MMYourTurnRequest.counterAttackInfantryAssaultSection)) {
			return BoardSection.fromPBBoardSection(fYourTurnRequest.getExtension(PBMMRequest.MMYourTurnRequest.counterAttackInfantryAssaultSection));
		}
		return null;
	}
}
