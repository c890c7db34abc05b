/*
 * Binds the recon-or-air-power card to the center section and names it hill317_recon_center.
 */
package com.ralretia.mm.cards.special;

import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;

public class ReconOrAirPowerCenter extends AbstractReconOrAirPowerCard
{
	
public ReconOrAirPowerCenter()
	{
	super( CardSection.CARD_CENTER );
	}

public CardName cardName()
	{
	return CardName.hill317_recon_center;
	}
}
