/*
 * An outcome that hands its activated coordinates to the base class; its nextIncome returns null
 * rather than a follow-up Income.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

import java.util.Collection;

public class StandardActivateOutcome extends AbstractActivateOutcome {

	public StandardActivateOutcome(Collection<BoardCoord> activated) {
		super(activated);
	}

	@Override
	public Income nextIncome(MMGameContext ctx, CoreRules rules) {
		return null;
	}
}
