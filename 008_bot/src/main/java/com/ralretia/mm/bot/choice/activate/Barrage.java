/*
 * Gives one choice per opponent unit, each a BarrageActivationOutcome aimed at that unit's
 * position.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.List;

public class Barrage extends AbstractActivationIncome
{
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		List<Outcome> result = new ArrayList<Outcome>();
		// Targets come from the opponent's side, so an opponent with no units leaves this list
		// empty.
		List<Unit> units = ctx.getBoard().getUnits(ctx.getCurrentSide().opponent());
		for (Unit unit : units)
			result.add(new BarrageActivationOutcome(unit.getCoord()));

		return result;
	}

	@Override
	public DecisionMaker getDecisionMaker()
	{
		return DecisionMaker.ACTIVE_PLAYER;
	}
}
