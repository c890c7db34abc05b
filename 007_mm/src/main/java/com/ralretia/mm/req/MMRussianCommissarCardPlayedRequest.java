/*
 * Carries the Russian commissar card a player has played, as an extension on a protocol-buffer
 * request message. The CardName constructor converts the card to its protobuf form, builds the
 * payload and calls prepare to attach it to a fresh message builder. The Request constructor,
 * which Factory uses, instead recovers the payload from a received message through initialize.
 * getRussianCommissarCard turns the stored protobuf name back into a CardName.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.cards.CardName;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMRussianCommissarCardPlayedRequest extends GameRequest {

	private final PBMMRequest.RussianCommissarCardPlayedRequest fRussianCommanderCardPlayedRequest;
	
	public MMRussianCommissarCardPlayedRequest(CardName playedCard) {
		fRussianCommanderCardPlayedRequest = PBMMRequest.RussianCommissarCardPlayedRequest.newBuilder()
				.setRussianCommissarCard(playedCard.toPBCardName()).build();
		// prepare reads the payload field, so it must run after that field is assigned.
		prepare();		
	}

	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.RussianCommissarCardPlayedRequest.russianCommissarCardPlayedRequest, fRussianCommanderCardPlayedRequest));
	}

	public MMRussianCommissarCardPlayedRequest(
			Request proto) {
		// Does not call prepare: the payload is read out of proto here rather than attached to a
		// new builder.
		fRussianCommanderCardPlayedRequest = (PBMMRequest.RussianCommissarCardPlayedRequest) initialize(proto, PBMMRequest.RussianCommissarCardPlayedRequest.russianCommissarCardPlayedRequest);
	}

	public CardName getRussianCommissarCard() {
		return CardName.fromPBCardName(fRussianCommanderCardPlayedRequest.getRussianCommissarCard());
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public static class Factory implements RequestBuilder {
		public Request makeRequest(
				Request proto) {
			return new MMRussianCommissarCardPlayedRequest(proto);
		}		
	}

}
