/*
 * Declares a request dispatcher. A handler is set with setDelegate, players are registered with
 * addNewPlayer, and GameRequest objects are passed to handleRequest. The remaining methods are
 * queries over the current game: players by side, turn, round phase, board and units, the
 * attacker, target and retreat squares of a battle, ambush and skip flags, and card context.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.GameRequest;

import java.util.List;

public interface MMRequestDispatcher
{

	public abstract void setDelegate(MMRequestHandler delegate);
	public abstract void addNewPlayer(final PBGame.Player player);
	
	/**
	 * Declares InterruptedException, so callers must deal with a thread interrupt while a request
	 * is handled.
	 */
	public abstract void handleRequest(final GameRequest request) throws InterruptedException;
	
	public abstract boolean isMyTurn();
	
	public abstract MMPlayer getMyPlayer();
	public abstract Side getMySide();
	public abstract Side getAttackerSide();
	public abstract MMPlayer getCurPlayer();
	public abstract MMPlayer getPlayer(final Side side);
	
	public abstract Protobuf.CardContext pbCardContext();
	/**
	 * Returns a CardName, separate from the protobuf card context returned by pbCardContext.
	 */
	public abstract CardName getOrigPlayedCard();

	public abstract CoreScenario getScenario();	
	public abstract CoreBoard getBoard();
	public abstract Unit getUnit(final BoardCoord coord);
	public abstract RoundPhase getPhase();
	public abstract Unit getAttacker();
	public abstract Unit getTarget();
	public abstract BoardCoord getTargetCoord();
	public abstract List<BoardCoord> getRetreats();

	public abstract boolean isAmbushCardActivated();
	public abstract boolean shouldSkipMove();
	public abstract boolean shouldSkipBattle();
	
	public abstract int turnIndex();
	
	public abstract CardSection.BoardPosition getCurrentBoardPosition();
}
