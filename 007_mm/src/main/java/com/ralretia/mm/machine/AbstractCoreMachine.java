/*
 * Implements the board, current side and current position getters by delegating each to
 * gameContext(), leaving subclasses to supply the context and the rules.
 */
package com.ralretia.mm.machine;

import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.core.CardSection;

public abstract class AbstractCoreMachine implements CoreMachine {
	public CoreBoard getBoard() {
		return gameContext().getBoard();
	}
	
	public Side getCurrentSide() {
		return gameContext().getCurrentSide();
	}
	
	public CardSection.BoardPosition getCurrentPosition() {
		return gameContext().getCurrentPosition();
	}
}
