/*
 * Armor assault works in main mode when the current side has any armor. In that mode it activates
 * that side's own armor units up to a limit of four, or five under Gung Ho. activationHelper
 * suggests all of that side's armor coordinates when they fit within the limit. Otherwise the
 * player chooses among them.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ArmorAssaultTacticCard extends AbstractTacticCardWithFallback
{

public ArmorAssaultTacticCard()
	{
	}
	
@Override
public CardName cardName()
	{
	return CardName.armor_assault;
	}

private int maxNbrUnits(MMGameContext ctx)
	{
	// Same limit for the activation check and the helper.
	return isGungHo(ctx) ? 5 : 4;
	}
	
@Override
public boolean canActivateAsMainCard( MMGameContext ctx, BoardCoord pos )
	{
	CoreBoard 		board = ctx.getBoard();
	CorePlayer			currentPlayer = ctx.getPlayer( ctx.getCurrentSide() );
	Unit u = board.getUnit(pos);
	boolean result = true;
	// Checks are chained: the unit must be armor, own, and fit the limit. For example, with three
	// activated the fourth passes, and a fifth needs Gung Ho.
	result	 = u.isArmor();
	result = result && u.getSide() == currentPlayer.getSide();
	result = result && (board.getActivatedUnitNb() + 1 <= maxNbrUnits( ctx ) );
	return result;
	}	

@Override
public boolean canBePlayed(CoreScenario scenario, CoreBoard board, Side currentSide)
	{
	List<Unit> units = board.getUnits(currentSide);
	for (Iterator<Unit> iterator = units.iterator(); iterator.hasNext();)
		{
		Unit unit = iterator.next();
		// Null entries are skipped; a single armor unit is enough.
		if ( unit != null && unit.isArmor())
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
	final List<Unit> armors = new ArrayList<Unit>();
	// Collects by getUnitType() == ARMOR.
	for ( Unit u : board.getUnits( currentSide ) ) {
		if ( u.getUnitType() == UnitType.ARMOR)
			armors.add(u);
		}
	// With more armor than the limit, the list stays empty so no units are preselected.
	if (armors.size() <= maxNbrUnits(ctx) ) {
		for ( Unit unit : armors ) {
			units.add( unit.getCoord() );
			}
		}
	return units;
	}
	
}
