/*
 * Implements a card tied to one board section that works in one of two modes, chosen by which
 * units the player activated. Activating a friendly unit makes it a plain recon. Activating enemy
 * units makes it an air strike: actionActivation records the mode in fIsAirStrike and places an
 * air-power unit at EXTRA, actionNextBattle queues one attack from that unit per call, and
 * actionEndTurn removes it. The mode flag is instance state set in actionActivation, so
 * canChooseCard, skipMove, actionNextBattle and actionEndTurn see the current play's mode only
 * after that call.
 */
package com.ralretia.mm.cards.special;

import com.ralretia.game.Broadcaster;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.MMServerCard;
import com.ralretia.mm.cards.tactic.AbstractTacticCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.req.MMAttackUnitRequest;
import com.ralretia.mm.req.MMCommitRequest;
import com.ralretia.mm.unit.Unit;

import java.util.EnumSet;
import java.util.Set;

/** Recon card on a given section that may instead be used as an air strike on enemy units
 *  when blitz rules apply to the axis or when the allies hold a hill 317 hex.
 */
public abstract class AbstractReconOrAirPowerCard extends AbstractTacticCard
{

/**
 * Card-relative section; canActivate maps it to a board section through the current side's board
 * position, so the hexes it covers depend on which edge that side holds.
 */
private final CardSection fSection;
/**
 * Stays false until setIsAirStrike first runs; no other method writes it.
 */
private boolean fIsAirStrike;
	
public AbstractReconOrAirPowerCard( CardSection section )
	{
	fSection = section;
	
	}	
	
/**
 * The axis qualifies under blitz rules without any board check. The allies qualify only when the
 * scenario counts hill 317 hexes and at least one allied unit stands on one of them. Every other
 * combination returns false.
 */
public static boolean canUseReconAsAirPower( CoreScenario scenario, CoreBoard board, Side currentSide )
	{
	PBMMSed.ScenarioOptions options = scenario.options();
	if ( options.getBlitzRules() && currentSide == Side.AXIS )
		return true;
	if ( options.getHill317Count() > 0 && currentSide == Side.ALLIES) {
		Set<BoardCoord> hill317 = scenario.hill317();
		for ( Unit unit : board.getUnits( Side.ALLIES ) ) {
			if (hill317.contains(unit.getCoord()))
				return true;
			}
		}
	return false;
	}


@Override
public boolean canActivate( MMGameContext ctx, BoardCoord pos )
	{
	CoreBoard 		board = ctx.getBoard();
	CorePlayer			currentPlayer = ctx.getPlayer( ctx.getCurrentSide() );
	Unit unit = board.getUnit(pos);
	boolean result = false;
	final Side currentSide = currentPlayer.getSide();
	final BoardCoord unitPos  = unit.getCoord();
	final BoardType boardType = board.getBoardType();
	final Set<BoardCoord> section = boardType.getSection( fSection.toBoardSection( board.getBoardPosition( currentSide ) ) );
	final Set<BoardCoord> activatedPositions = board.activatedUnitCoordinates();
	// The friendly path accepts a unit only as the first activation and only inside the section;
	// once anything is activated, no further friendly unit passes.
	if ( unit .getSide() == currentSide ) {		// Can activate a single friendly unit on the right section
		if	(activatedPositions.size() == 0 && section.contains( unitPos ) )
			result = true;
		}
	else if ( canUseReconAsAirPower(ctx.getScenario(),
				board, currentPlayer.getSide() ) ) {					// Can activate up to 4 adjacent enemy units starting from the right section
		// When the air option does not hold, this branch is skipped and an enemy unit is never
		// activable.
		if (activatedPositions.size() == 0) {
			if (section.contains( unitPos ) )					// First unit should be on the right section 
				result = true;
			}
		else if (activatedPositions.size() < 4) {
			// After the first enemy, later ones need not be in the section but must be adjacent to
			// an already activated hex. For example, with three activated, a fourth adjacent one
			// passes, while a fifth fails because size 4 is not below 4.
			final Set<BoardCoord> intersection = EnumSet.copyOf( activatedPositions );
			intersection.retainAll( boardType.adjacentSet(unitPos) );
			if ( intersection.size() != 0)
				result = true;
			}
		}
	return result;
	}

@Override
public MMServerCard.CanChooseCard canChooseCard()
	{
	// After an air strike the player gets no card choice; a plain recon offers one card out of
	// two.
	return fIsAirStrike ? MMServerCard.CanChooseCard.none : MMServerCard.CanChooseCard.oneOutOfTwo;
	}

private void setIsAirStrike(MMGameContext ctx)
	{
	// Reset first so the mode left by an earlier play does not carry over; a single activated unit
	// of the other side is enough to make this an air strike.
	fIsAirStrike = false;
	final Side currentSide = ctx.getCurrentSide();
	for ( Unit unit : ctx.getBoard().getActivatedUnits() ) {
		if ( unit.getSide() != currentSide ) {
			fIsAirStrike = true;
			break;
			}
		}
	}

@Override
public boolean skipMove( MMGameContext ctx )
	{
	return fIsAirStrike;
	}

@Override
public MMServerCard.BroadCastNextBattle actionNextBattle( MMGameContext ctx, Broadcaster broadcaster )
	{
	// With a null broadcaster the method returns null instead of a yes or no answer.
	if (broadcaster != null) {
		if (!fIsAirStrike)
			return MMServerCard.BroadCastNextBattle.yes; // Plain recon: battles go on as usual
		// Find a target
		Unit target = null;
		final Side currentSide = ctx.getCurrentSide(); 
		// Takes the first activated enemy and deactivates it, so the next call moves on to another
		// target. For example, three targets give three attack requests, and the fourth call
		// queues the attack commit.
		for (Unit unit : ctx.getBoard().getUnits(currentSide.opponent())) {
			if ( unit.activated() ) {
				target = unit;
				break;
				}
			}
		if ( target != null ) {
			// The attacker is the air-power unit that actionActivation placed at EXTRA.
			final Unit attacker = ctx.getBoard().getUnit(BoardCoord.EXTRA);
			assert attacker != null;
			target.activate(false);
			broadcaster.queue(new MMAttackUnitRequest( attacker.getCoord(), target.getCoord() ));
			}
		else
			broadcaster.queue( MMCommitRequest.newCommitAttack() );
		return MMServerCard.BroadCastNextBattle.no;
		}
	return null;
	}

@Override
public void actionActivation( MMGameContext ctx, Broadcaster broadcaster, CoreRules re )
	{
	setIsAirStrike(ctx);
	if ( fIsAirStrike ) {
		final Side currentSide = ctx.getCurrentSide();
		// The air-power unit belongs to the current side and is put at the EXTRA coordinate, which
		// actionNextBattle and actionEndTurn look up again.
		final Protobuf.OrigUnit origUnit = Protobuf.OrigUnit.newBuilder().setUnitName( PBMMSed.UnitName.AIRPOWER_UNIT ).setSide(currentSide.toPBSide()).build();
		final Protobuf.UnitData pbUnitData = Protobuf.UnitData.newBuilder().setCoord( BoardCoord.EXTRA.toPBBoardPos() ).build();
		final Protobuf.Unit pbUnit = Protobuf.Unit.newBuilder().setOrigUnit(origUnit).setUnitData(pbUnitData).build();
		ctx.getBoard().addUnit( pbUnit, ctx.getScenario().options() );
		}
	}

@Override
public void actionEndTurn( MMGameContext ctx, Broadcaster broadcaster )
	{
	// Removal happens only in air-strike mode, since only that mode added the unit.
	if ( fIsAirStrike ) {
		ctx.getBoard().removeUnit(BoardCoord.EXTRA);
		}
	}

}
