/*
 * Card covering the right section with unit number -1, so no count limit applies when activating
 * or listing units there.
 */
package com.ralretia.mm.cards.section;

import com.ralretia.mm.SectionList;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.unit.UnitTypeList;

public class AssaultRight extends AbstractSectionCard {
	public AssaultRight() {
		super("assault-right", new SectionList(CardSection.CARD_RIGHT), new UnitTypeList(null), -1);
	}
	@Override
	public CardName cardName() {
		return CardName.assault_right;
	}
}
