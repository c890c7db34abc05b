/*
 * Card covering the left section with unit number 2, allowing two activated units, or three under
 * gung-ho.
 */
package com.ralretia.mm.cards.section;

import com.ralretia.mm.SectionList;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.unit.UnitTypeList;

public class ProbeLeft extends AbstractSectionCard {
	public ProbeLeft() {
		super("probe-left", new SectionList(CardSection.CARD_LEFT), new UnitTypeList(null), 2);
	}
	@Override
	public CardName cardName() {
		return CardName.probe_left;
	}
}
