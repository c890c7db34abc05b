/*
 * Card covering the center section with a unit number of 3, allowing three activated units, or
 * four under gung-ho.
 */
package com.ralretia.mm.cards.section;

import com.ralretia.mm.SectionList;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.unit.UnitTypeList;

public class AttackCenter extends AbstractSectionCard {
	public AttackCenter() {
		super("attack-center", new SectionList(CardSection.CARD_CENTER), new UnitTypeList(null), 3);
	}
	@Override
	public CardName cardName() {
		return CardName.attack_center;
	}
}
