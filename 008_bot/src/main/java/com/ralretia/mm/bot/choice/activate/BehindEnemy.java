/*
 * Offers activation of one of the current side's infantry units, or two under Gung Ho; with no
 * infantry it falls back to any one or two units of that side.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.UnitType;

import java.util.List;

public class BehindEnemy extends AbstractActivationIncome
{
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		return unitsToOutcomes(ctx, filterByType(ctx.getBoard().getUnits(ctx.getCurrentSide()),
			UnitType.INFANTRY), gungHoMaxNbrUnit(ctx, 1), AbstractActivationIncome.HasFallback.hasFallback);
	}

	@Override
	public DecisionMaker getDecisionMaker()
	{
		return DecisionMaker.ACTIVE_PLAYER;
	}
}
