/*
 * Offers a single activation outcome with no coordinates, so choosing it activates no unit here,
 * whatever the board holds.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class CounterAttackActivate extends AbstractActivationIncome
{
	@Override
	public DecisionMaker getDecisionMaker()
	{
		return DecisionMaker.ACTIVE_PLAYER;
	}

	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		List<Outcome> result = new ArrayList<Outcome>();
		// EnumSet.noneOf gives an empty BoardCoord set for the base outcome to iterate.
		result.add(new StandardActivateOutcome(EnumSet.noneOf(BoardCoord.class)));

		return result;
	}
}
