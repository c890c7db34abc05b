/*
 * Recon card for the left section limited to one unit, or two under gung-ho, reporting oneOutOfTwo
 * from canChooseCard.
 */
package com.ralretia.mm.cards.section;

import com.ralretia.mm.SectionList;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.unit.UnitTypeList;

public class ReconLeft extends AbstractSectionCard.AbstractReconCard {
	public ReconLeft() {
		super("recon-left", new SectionList(CardSection.CARD_LEFT), new UnitTypeList(null), 1);
	}
	@Override
	public CardName cardName() {
		return CardName.recon_left;
	}
}
