/*
 * Artillery bombard works in main mode when the current side has any artillery. In that mode only
 * that side's own artillery units may be activated, and canActivateAsMainCard checks only type and
 * side, not how many are already activated. activationHelper lists every own artillery coordinate.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ArtilleryBombard extends AbstractTacticCardWithFallback
{

public ArtilleryBombard()
	{
	super();
	}

@Override
public CardName cardName()
	{
	return CardName.artillery_bombard;
	}

@Override
public boolean canActivateAsMainCard(MMGameContext ctx, BoardCoord pos)
	{
	CoreBoard 		board = ctx.getBoard();
	CorePlayer			currentPlayer = ctx.getPlayer( ctx.getCurrentSide() );
	Unit u = board.getUnit(pos);
	// Enemy artillery and own non-artillery units are both refused.
	return u.isArtillery() && (u.getSide() == currentPlayer.getSide());
	}

@Override
public boolean canBePlayed(CoreScenario scenario, CoreBoard board, Side currentSide)
	{
	List<Unit> units = board.getUnits(currentSide);
	for (Iterator<Unit> iterator = units.iterator(); iterator.hasNext();)
		{
		Unit unit = iterator.next();
		// Null entries are skipped; one artillery unit is enough to enable main mode.
		if ( unit != null && unit.isArtillery())
			return true;
		}
	return false;
	}

@Override
public Collection<BoardCoord> activationHelper( MMGameContext ctx )
	{
	final CoreBoard board = ctx.getBoard();
	final Side currentSide = ctx.getCurrentSide();
	final List<BoardCoord> units = new ArrayList<BoardCoord>();
	final List<Unit> myUnits = board.getUnits( currentSide );
	// Unlike armor assault, no size cut-off applies, so every artillery unit is suggested.
	for ( Unit u : myUnits )
		if ( u.isArtillery())
			units.add(u.getCoord());
	return units;
	}
	
}
