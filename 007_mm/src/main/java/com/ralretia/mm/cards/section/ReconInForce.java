/*
 * Card covering left, center and right with one unit each; it extends AbstractSectionCard
 * directly, so it keeps the inherited canChooseCard.
 */
package com.ralretia.mm.cards.section;

import com.ralretia.mm.SectionList;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.unit.UnitTypeList;

public class ReconInForce extends AbstractSectionCard {
	public ReconInForce() {
		super("recon-in-force", new SectionList(CardSection.CARD_LEFT, CardSection.CARD_CENTER, CardSection.CARD_RIGHT), new UnitTypeList(null), 1);
	}
	@Override
	public CardName cardName() {
		return CardName.recon_in_force;
	}
}
