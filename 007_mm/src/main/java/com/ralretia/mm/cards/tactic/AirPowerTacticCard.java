/*
 * In main mode the air power card lets the player pick up to four connected enemy units, kept in
 * fActivatedTargets. actionActivation places a temporary air-power unit at EXTRA, actionNextBattle
 * queues one attack from it per call and then a commit, and actionEndTurn removes it. Main mode
 * holds unless night visibility rules are on without daylight; otherwise each hook defers to the
 * parent's fallback behaviour. The target list is shared by activateUnit, the activation checks
 * and actionNextBattle.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.game.Broadcaster;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMServerCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.CoordUtils;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.req.MMAttackUnitRequest;
import com.ralretia.mm.req.MMCommitRequest;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AirPowerTacticCard extends AbstractTacticCardWithFallback
{
	
/**
 * Enemy coordinates in activation order; extractActivatedUnit consumes them from the front.
 */
private final List<BoardCoord> fActivatedTargets = new ArrayList<BoardCoord>();
	
@Override
public CardName cardName()
	{
	return CardName.air_power;
	}

@Override
public boolean canActivateAsMainCard( MMGameContext ctx, BoardCoord pos )
	{
	CoreBoard	board = ctx.getBoard();
	CorePlayer			currentPlayer = ctx.getPlayer( ctx.getCurrentSide() );
	Unit u = board.getUnit(pos);
	if ( u.getSide() == currentPlayer.getSide() )
		return false;

	// Builds the selection as it would be with pos added; because it is a set, a coordinate
	// already chosen does not raise the count. For example, four targets plus a new one give 5 and
	// are refused.
	final Set<BoardCoord> positions = EnumSet.noneOf(BoardCoord.class);
	positions.addAll( fActivatedTargets );
	positions.add(pos);

	if ( positions.size() > 4 ) { // Limit to 4 units
		return false;
		}

	if ( !CoordUtils.isConnex(positions)) {
		return false;
		}

	return true;
	}

@Override
protected boolean canDeactivateAsMainCard(MMGameContext ctx, BoardCoord pos)
	{
	// Refuses a removal that would leave the remaining targets unconnected, such as the middle one
	// of three in a line.
	final Set<BoardCoord> positions = EnumSet.noneOf(BoardCoord.class);
	positions.addAll( fActivatedTargets );
	positions.remove(pos);
	if ( !CoordUtils.isConnex(positions)) {
		return false;
		}
	return true;
	}

private BoardCoord extractActivatedUnit()
	{
	BoardCoord result = null;
	// Takes the first entry and breaks right after removing it, so the iterator is never advanced
	// over the changed list. Returns null when the list is empty.
	for ( Iterator<BoardCoord> i = fActivatedTargets.iterator(); i.hasNext();  ) {
		BoardCoord coord = i.next();
		result = coord;
		fActivatedTargets.remove(coord);
		break;
		}
	return result;
	}


@Override
public void actionActivation( MMGameContext ctx, Broadcaster broadcaster, CoreRules re )
	{
	if ( isFallback(ctx) ) { // Fall back on the default action
		super.actionActivation(ctx, broadcaster, re);
		return;
		}
	
	// Add an Air Power unit
	final Side currentSide = ctx.getCurrentSide(); assert currentSide != null;
	final Protobuf.OrigUnit origUnit = Protobuf.OrigUnit.newBuilder().setUnitName( PBMMSed.UnitName.AIRPOWER_UNIT ).setSide(currentSide.toPBSide()).build();
	final Protobuf.UnitData pbUnitData = Protobuf.UnitData.newBuilder().setCoord( BoardCoord.EXTRA.toPBBoardPos() ).build();
	final Protobuf.Unit pbUnit = Protobuf.Unit.newBuilder().setOrigUnit(origUnit).setUnitData(pbUnitData).build();
	ctx.getBoard().addUnit( pbUnit, ctx.getScenario().options() );
	}

@Override
public void actionEndTurn( MMGameContext ctx, Broadcaster broadcaster )
	{
	if ( isFallback(ctx) ) { // Fall back on the default action
		super.actionEndTurn(ctx, broadcaster);
		return;
		}
	
	// Removes the air-power unit added by actionActivation.
	ctx.getBoard().removeUnit(BoardCoord.EXTRA);
	}

@Override
public MMServerCard.BroadCastNextBattle actionNextBattle( MMGameContext ctx, Broadcaster broadcaster )
	{
	if ( isFallback(ctx) )				// Fall back on the default action
		return super.actionNextBattle(ctx, broadcaster);
	
	if ( broadcaster != null ) {
		// One target per call; for example, two targets give attack, attack, then commit on the
		// third call. Main mode always answers no, even with a null broadcaster.
		if (fActivatedTargets.size() > 0) {
			broadcaster.queue( new MMAttackUnitRequest( BoardCoord.EXTRA, extractActivatedUnit() ) );
			}
		else {
			broadcaster.queue( MMCommitRequest.newCommitAttack() );
			}
		}
	return MMServerCard.BroadCastNextBattle.no;
	}
@Override
public void activateUnit( Unit u, boolean activation, MMGameContext ctx )
	{
	if ( isFallback(ctx) ) { // Fall back on the default action
		super.activateUnit(u, activation, ctx);
		return;
		}
	
	// Targets are tracked here only in main mode; fallback activations use the parent's handling.
	if ( activation )
		fActivatedTargets.add( u.getCoord()  );
	else
		fActivatedTargets.remove(u.getCoord());
	}

@Override
public boolean activateOpponent( MMGameContext ctx )
	{
	// Main mode selects opponent units and, like skipMove, depends only on the fallback test.
	return ! isFallback(ctx);
	}

@Override
public boolean skipMove( MMGameContext ctx )
	{
	return ! isFallback(ctx);
	}


private boolean isFallback(MMGameContext ctx) {
	// A null context counts as main mode, not fallback.
	return ctx != null && ! canBePlayed(ctx.getScenario(), ctx.getBoard(), ctx.getCurrentSide());
	}

@Override
public MMServerCard.FlagProtection flagProtection( MMGameContext ctx )
	{
	// In main mode flags may not be ignored; in fallback there is no protection.
	return isFallback(ctx) ? MMServerCard.FlagProtection.noProtection : MMServerCard.FlagProtection.flagsMayNotBeIgnored;
	}

@Override
public boolean canBePlayed( CoreScenario scenario, CoreBoard board, Side currentSide ) {
	// Playable when night rules are off or the visibility level is DAYLIGHT; the units and side
	// play no part.
	return ! scenario.options().getNightVisibilityRules() ||
			(scenario.options().getNightVisibilityRules() && board.getVisibilityLevel() == PBMMSed.NightVisibilityLevel.DAYLIGHT);
	}

}
