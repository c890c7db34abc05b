/*
 * Offers activations of the current side's armor, up to four, or five under Gung Ho; with no armor
 * it falls back to activating any one or two units.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.UnitType;

import java.util.List;

public class ArmorAssault extends AbstractActivationIncome
{

	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		return unitsToOutcomes(ctx, filterByType(ctx.getBoard().getUnits(ctx.getCurrentSide()),
			UnitType.ARMOR), gungHoMaxNbrUnit(ctx, 4), AbstractActivationIncome.HasFallback.hasFallback);
	}

	@Override
	public DecisionMaker getDecisionMaker()
	{
		return DecisionMaker.ACTIVE_PLAYER;
	}
}
