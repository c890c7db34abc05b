/*
 * Interface for a game machine: access to the game context and rules, a card-name setter, and
 * board, side and position shortcuts that AbstractCoreMachine reads from the context.
 */
package com.ralretia.mm.machine;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.core.CoreRules;

public interface CoreMachine {
	public MMGameContext gameContext();
	
	public CoreRules rules();
	
	public CoreBoard getBoard();
	public Side getCurrentSide();
	public void setCardName(CardName cardName);
	
	public CardSection.BoardPosition getCurrentPosition();
}
