/*
 * Binds the recon-or-air-power card to the left section, names it hill317_recon_left and sets its
 * counter-attack section.
 */
package com.ralretia.mm.cards.special;

import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CardSection;

public class ReconOrAirPowerLeft extends AbstractReconOrAirPowerCard
{

public ReconOrAirPowerLeft()
	{
	super( CardSection.CARD_LEFT );
	}

public CardName cardName()
	{
	return CardName.hill317_recon_left;
	}

@Override
public BoardSection getCounterAttackSection(CoreBoard board, Side side)
	{
	// Uses the left card section, mapped through the given side's board position.
	return CardSection.CARD_LEFT.toBoardSection( board.getBoardPosition( side ) );
	}
	
}
