/*
 * Binds one game context to one rules engine, and newMachine is the only way to create one.
 * Construction hands the context to the engine when the engine is an AbstractRulesEngine. Both
 * setters write through to the context only when it is an MMGameContextImpl; for any other context
 * they do nothing.
 */
package com.ralretia.mm.machine;

import com.ralretia.mm.AbstractRulesEngine;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMGameContextImpl;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.Side;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.core.CoreRules;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMMachineImpl extends AbstractCoreMachine implements MMMachine {
	@SuppressWarnings("unused")
	private final static Logger log = LoggerFactory.getLogger(MMMachineImpl.class);

	private final MMGameContext fContext;
	/**
	 * The same engine object is returned by rules() as CoreRules and by rulesEngine() as
	 * MMRulesEngine.
	 */
	private final MMRulesEngine fRules;
	
	private MMMachineImpl(MMGameContext gameContext, MMRulesEngine rules) {
		fContext = gameContext;
		fRules = rules;
		// Done in the constructor so the engine's game context is this machine's context before
		// the machine is handed out.
		if (fRules instanceof AbstractRulesEngine) {
			((AbstractRulesEngine)fRules).setGameContext(fContext);
		} 
	}
	
	public static MMMachine newMachine(MMGameContext gameContext, MMRulesEngine rules) {
		return new MMMachineImpl(gameContext, rules);
	}
	
	public MMGameContext gameContext() {
		return fContext;
	}

	public MMRulesEngine rulesEngine() {
		return fRules;
	}

	public CoreRules rules() {
		return fRules;
	}
	
	public void setCurrentSide(Side side) {
		// The instanceof check means a context of another type is left unchanged without any
		// error.
		if (fContext instanceof MMGameContextImpl) {
			((MMGameContextImpl)fContext).setCurrentSide(side);
		}
	}

	
	public void setCardName(CardName cardName) {
		if (fContext instanceof MMGameContextImpl) {
			((MMGameContextImpl)fContext).setCardName(cardName);
		}
	}
}
