/*
 * Outcome for digging in: it activates each target, then marks each one dug in, and its next step
 * is EndOfTurn. newActivateOutcome rebuilds it for another set of targets.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.bot.choice.EndOfTurn;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

import java.util.Collection;

public class DigInActivationOutcome extends AbstractActivateOutcome
{
	public DigInActivationOutcome(Collection<BoardCoord> targets)
	{
		super(targets);
	}

	@Override
	public ActivateOutcome newActivateOutcome(Collection<BoardCoord> activated)
	{
		return new DigInActivationOutcome(activated);
	}

	@Override
	public void applyOutcome(BotAction action)
	{
		// Calling super activates every target before any digIn call is made.
		super.applyOutcome(action);
		for (BoardCoord pos : fActivated)
			action.digIn(pos);
	}

	@Override
	public Income nextIncome(MMGameContext ctx, CoreRules rules)
	{
		return new EndOfTurn();
	}
}
