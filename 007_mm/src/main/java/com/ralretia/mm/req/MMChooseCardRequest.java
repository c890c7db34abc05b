/*
 * Turns a chosen card name into a game request and back. The CardName constructor converts the
 * card to its protobuf form before building the payload, and prepare attaches it as an extension.
 * On the receiving side the Request constructor extracts the payload, and getCards converts the
 * played card name back to a CardName.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.cards.CardName;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMChooseCardRequest extends GameRequest {
	private final PBMMRequest.ChooseCardRequest fCardRequest;

	
	public MMChooseCardRequest(CardName card) {
		fCardRequest = PBMMRequest.ChooseCardRequest.newBuilder().setPlayedCardName(card.toPBCardName()).build();
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.ChooseCardRequest.chooseCardRequest, fCardRequest));
	}
	
	public MMChooseCardRequest(Request proto) {
		fCardRequest = (PBMMRequest.ChooseCardRequest) initialize(proto, PBMMRequest.ChooseCardRequest.chooseCardRequest);
	}
	
	
	public CardName getCards() {
		return CardName.fromPBCardName(fCardRequest.getPlayedCardName());
	}
	
	public static class Factory implements RequestBuilder {
		public Request makeRequest(Request proto) {
			return new MMChooseCardRequest(proto);
		}

	}

}
