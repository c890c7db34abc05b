/*
 * Card covering the center section with unit number -1, so no count check applies and
 * activationHelper lists every own unit there.
 */
package com.ralretia.mm.cards.section;

import com.ralretia.mm.SectionList;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.unit.UnitTypeList;

public class AssaultCenter extends AbstractSectionCard {
	public AssaultCenter() {
		super("assault-center", new SectionList(CardSection.CARD_CENTER), new UnitTypeList(null), -1);
	}
	@Override
	public CardName cardName() {
		return CardName.assault_center;
	}
}
