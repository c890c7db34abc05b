/*
 * Card covering left, center and right with 2 units each; canActivate matches activated units to
 * these capacities through the section histogram.
 */
package com.ralretia.mm.cards.section;

import com.ralretia.mm.SectionList;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.unit.UnitTypeList;

public class GeneralAdvance extends AbstractSectionCard {
	public GeneralAdvance() {
		super("general-advance", new SectionList(CardSection.CARD_LEFT, CardSection.CARD_CENTER, CardSection.CARD_RIGHT), new UnitTypeList(null), 2);
	}
	@Override
	public CardName cardName() {
		return CardName.general_advance;
	}
}
