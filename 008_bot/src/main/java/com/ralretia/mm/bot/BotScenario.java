/*
 * Wraps an existing CoreScenario for the bot: the board is passed through
 * CoreBoardImpl.newCOWBoard, and the victory condition, options and medal conditions are reused as
 * they are, while firstSide and getPlayerSetup throw IllegalStateException.
 */
package com.ralretia.mm.bot;

import com.ralretia.mm.MMPlayerSetup;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoardImpl;
import com.ralretia.mm.core.AbstractCoreScenario;
import com.ralretia.mm.core.CoreScenario;

public class BotScenario extends AbstractCoreScenario {

	private BotScenario(CoreScenario scenario) {		
		super(
				CoreBoardImpl.newCOWBoard(scenario.getBoard()),
				scenario.getVictoryCondition(),
				scenario.options(),
				scenario.getMedalConditions()
			);
	}

	public static CoreScenario newScenario(CoreScenario scenario) {
		return new BotScenario(scenario);
	}

	public Side firstSide() {
		throw new IllegalStateException();
	}

	@Override
	public MMPlayerSetup getPlayerSetup(Side side) {
		throw new IllegalStateException();
	}


	
}
