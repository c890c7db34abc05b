/*
 * Recon card for the right section limited to one unit, or two under gung-ho, reporting
 * oneOutOfTwo from canChooseCard.
 */
package com.ralretia.mm.cards.section;

import com.ralretia.mm.SectionList;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.unit.UnitTypeList;

public class ReconRight extends AbstractSectionCard.AbstractReconCard {
	public ReconRight() {
		super("recon-right", new SectionList(CardSection.CARD_RIGHT), new UnitTypeList(null), 1);
	}
	@Override
	public CardName cardName() {
		return CardName.recon_right;
	}
}
