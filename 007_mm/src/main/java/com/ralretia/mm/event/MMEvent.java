/*
 * Base for every game event here, holding the rules engine from which the game context and board
 * are fetched on demand.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.core.CoreRules;

public abstract class MMEvent {

	protected final CoreRules	fRules;

	public MMEvent(CoreRules re) {
		fRules = re;
	}

	public CoreRules rulesEngine(){ return fRules; }
	public MMGameContext gameContext(){ return fRules.getGameContext(); }
	/**
	 * Goes through the game context on each call instead of storing the board, so it returns
	 * whatever board the context holds now; a null rules engine throws NullPointerException here.
	 */
	public CoreBoard board() { return gameContext().getBoard(); }
}
