/*
 * Lists the current side's infantry-only activation groups. The limit of 4 is passed through
 * gungHoMaxNbrUnit, and unitsToOutcomes is called with a fallback. No newOutcome override is
 * given, so the base class decides the outcome type.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.UnitType;

import java.util.List;

public class MoveOut extends AbstractActivationIncome
{

	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		return unitsToOutcomes(ctx,
							   filterByType(ctx.getBoard().getUnits(ctx.getCurrentSide()), UnitType.INFANTRY),
							   gungHoMaxNbrUnit(ctx, 4),
							   HasFallback.hasFallback);
	}

	public Income.DecisionMaker getDecisionMaker()
	{
		return Income.DecisionMaker.ACTIVE_PLAYER;
	}
}
