/*
 * Base class for tactic cards. It marks them as tactic cards and gives empty pre-activation, play,
 * activation and end-turn hooks, so a subclass overrides only the phases it uses. canActivate
 * stays abstract. By default, battles go on after each one and activationHelper suggests no
 * targets.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.game.Broadcaster;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.cards.MMAbstractCard;
import com.ralretia.mm.cards.MMServerCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

import java.util.Collection;
import java.util.Random;

public abstract class AbstractTacticCard extends MMAbstractCard 
{

protected AbstractTacticCard( )
	{
	}
	
@Override
public boolean isTacticCard()
	{
	// Lets callers tell tactic cards apart from other card kinds.
	return true;
	}

@Override
public void actionPreActivation( MMGameContext ctx, Broadcaster broadcaster, Random random, MMRulesEngine re )
	{
	}

@Override
public void actionPlayCard( MMGameContext ctx, Broadcaster broadcaster, Random random, MMRulesEngine re )
	{
	}

@Override
public abstract boolean canActivate( MMGameContext ctx, BoardCoord pos );

/** Compute the allowed target of the card
* Default returns null as we don't know the targets
*/
public Collection<BoardCoord> activationHelper( MMGameContext ctx )
	{
	return null;
	}

@Override
public MMServerCard.BroadCastNextBattle actionNextBattle( MMGameContext ctx, Broadcaster broadcaster )
	{
	// Default answer: the next battle is broadcast as usual.
	return MMServerCard.BroadCastNextBattle.yes;
	}

@Override
public void actionActivation( MMGameContext ctx, Broadcaster broadcaster, CoreRules re )
	{
	}

@Override
public void actionEndTurn( MMGameContext ctx, Broadcaster broadcaster )
	{
	}
	
}
