/*
 * Lists one outcome for each playable card in the collection, with each card played not from a
 * chip. Playing their_finest_hour leads to a FinestHourDiceRoll income; any other card produces no
 * follow-up income.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CoreRules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StandardPlayCard implements Income {
	private final Collection<CardName> fCards;
	
	public StandardPlayCard(Collection<CardName> cards) {
		fCards = cards;
	}
	
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules) {
		List<Outcome> result = new ArrayList<Outcome>();

		// An empty collection, or one with no playable card, yields an empty list.
		for (CardName card:fCards) {
			if (card.isPlayable()) {
				// The false flag marks the card as not played from a chip.
				result.add(new PlayCardOutcome(card, false));
			}
		}
		
		return result;
	}

	@Override
	public DecisionMaker getDecisionMaker() {
		return DecisionMaker.ACTIVE_PLAYER;
	}

	public static class PlayCardOutcome implements Outcome {
		private final CardName card;
		private final boolean fromChip;
		
		public PlayCardOutcome(CardName card, boolean fromChip) {
			this.card = card;
			this.fromChip = fromChip;
		}
		
		public CardName getCardName() {
			return card;
		}

		@Override
		public void applyOutcome(BotAction action) {
			action.playCard(card, fromChip);
		}

		@Override
		public double getOdds() {
			return 1.0;
		}
		
		@Override
		public Income nextIncome(MMGameContext ctx, CoreRules rules) {
			Income result;
			switch(card) {
				case their_finest_hour: result = new FinestHourDiceRoll(); break;
				default:
					result = null;
			}
			
			return result;
		}
	}

}
