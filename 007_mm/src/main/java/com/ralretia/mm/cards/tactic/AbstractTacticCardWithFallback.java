/*
 * Splits the activation checks of dual-mode tactic cards on canBePlayed. When the scenario, board
 * and current side allow the special effect, activation and deactivation go to the subclass's
 * main-card checks. Otherwise the card falls back to activating own units only. canBePlayed is
 * evaluated again on every call, so a change on the board between calls can switch the mode.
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

/** Common class for dual tactical cards with same name allowing two modes.
 * Either play them as special tactic or use them as fallback (activating one own unit, two with Gung Ho)
 */
public abstract class AbstractTacticCardWithFallback extends AbstractTacticCard
{

protected AbstractTacticCardWithFallback() {
	}

protected abstract boolean canBePlayed(CoreScenario scenario, CoreBoard board, Side currentSide);

protected abstract boolean canActivateAsMainCard( MMGameContext ctx, BoardCoord pos );

protected boolean canDeactivateAsMainCard(MMGameContext ctx, BoardCoord pos)
	{
	// In main mode any unit may be deactivated unless a subclass narrows this.
	return true;
	}


@Override
public boolean canDeactivate( MMGameContext ctx, BoardCoord pos )
	{
	CoreBoard board = ctx.getBoard();
	if ( canBePlayed(ctx.getScenario(), board, ctx.getCurrentSide() ) )
		return canDeactivateAsMainCard(ctx, pos);
	// In fallback mode deactivation is never refused.
	return true;
	}

@Override
public boolean canActivate( MMGameContext ctx, BoardCoord pos )
	{
	CoreBoard board = ctx.getBoard();
	if ( canBePlayed(ctx.getScenario(), board, ctx.getCurrentSide() ) )
		return canActivateAsMainCard(ctx, pos);
	return canActivateAsFallback(ctx, pos);
	}


private boolean canActivateAsFallback( MMGameContext ctx, BoardCoord pos )
	{
	CoreBoard 		board = ctx.getBoard();
	CorePlayer			currentPlayer = ctx.getPlayer( ctx.getCurrentSide() );
	Unit u = board.getUnit(pos);
	if ( u.getSide() != currentPlayer.getSide() )
		return false;
	// For example, with one unit already activated, Gung Ho allows 1+1 <= 2, while without it 1+1
	// > 1 refuses the unit.
	int maxNbrUnits = isGungHo(ctx) ? 2 : 1;
	return ( board.getActivatedUnitNb() + 1 <= maxNbrUnits );
	}

public CardName cardName()
	{
	// Returns no name; concrete cards override this.
	return null;
	}
	
}
