/*
 * Card covering the right section with unit number 2, allowing two activated units, or three under
 * gung-ho.
 */
package com.ralretia.mm.cards.section;

import com.ralretia.mm.SectionList;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.unit.UnitTypeList;

public class ProbeRight extends AbstractSectionCard {
	public ProbeRight() {
		super("probe-right", new SectionList(CardSection.CARD_RIGHT), new UnitTypeList(null), 2);
	}
	@Override
	public CardName cardName() {
		return CardName.probe_right;
	}
}
