/*
 * Offers activation of any units of the current side, up to four, or five under Gung Ho, with no
 * fallback: a side with no units yields one choice that activates nothing.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.core.CoreRules;

import java.util.List;

public class DirectHQ extends AbstractActivationIncome
{
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		return unitsToOutcomes(ctx, ctx.getBoard().getUnits(ctx.getCurrentSide()), gungHoMaxNbrUnit(ctx,
			4), AbstractActivationIncome.HasFallback.noFallback);
	}

	@Override
	public DecisionMaker getDecisionMaker()
	{
		return DecisionMaker.ACTIVE_PLAYER;
	}
}
