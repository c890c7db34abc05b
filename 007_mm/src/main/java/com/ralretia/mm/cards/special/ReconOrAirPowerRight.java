/*
 * Binds the recon-or-air-power card to the right section, names it hill317_recon_right and sets
 * its counter-attack section.
 */
package com.ralretia.mm.cards.special;

import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CardSection;

public class ReconOrAirPowerRight extends AbstractReconOrAirPowerCard
{
	
public ReconOrAirPowerRight()
	{
	super( CardSection.CARD_RIGHT );
	}

public CardName cardName()
	{
	return CardName.hill317_recon_right;
	}

@Override
public BoardSection getCounterAttackSection(CoreBoard board, Side side)
	{
	// Uses the right card section, mapped through the given side's board position.
	return CardSection.CARD_RIGHT.toBoardSection( board.getBoardPosition( side ) );
	}
	
}
