/*
 * Card covering the left and right sections with 2 units each and no center capacity in the
 * multi-section count check.
 */
package com.ralretia.mm.cards.section;

import com.ralretia.mm.SectionList;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.unit.UnitTypeList;

public class PincerMove extends AbstractSectionCard {
	public PincerMove() {
		super("pincer-move", new SectionList(CardSection.CARD_LEFT, CardSection.CARD_RIGHT), new UnitTypeList(null), 2);
	}
	@Override
	public CardName cardName() {
		return CardName.pincer_move;
	}
}
