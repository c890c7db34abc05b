/*
 * Announces that a card was played, identified only by its CardName, with the rules engine as
 * context.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CoreRules;

public class PlayedCardEvent extends MMEvent {

	private final CardName	fCard;
	
	public PlayedCardEvent(CoreRules re, CardName c) {
		super(re);
		fCard = c;
	}
	
	public CardName getCard(){ return fCard; }

}
