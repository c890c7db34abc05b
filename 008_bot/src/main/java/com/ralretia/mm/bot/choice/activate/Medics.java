/*
 * Lists the unit groups the current side can activate with medics. Only units with at least one
 * casualty are candidates. The limit of 1, passed through gungHoMaxNbrUnit, goes to
 * unitsToOutcomes with no fallback. Each chosen group becomes a MedicsActivationOutcome through
 * the newOutcome override, and that outcome then leads to a medics dice roll.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Medics extends AbstractActivationIncome
{
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		List<Unit> units = new ArrayList<>();
		
		for(Unit unit : ctx.getBoard().getUnits(ctx.getCurrentSide()))
		{
			int nbrCasualties = unit.getCasualties();
			if(nbrCasualties > 0)
			{
				units.add(unit);
			}
		}
		
		return unitsToOutcomes(ctx, units, gungHoMaxNbrUnit(ctx, 1), HasFallback.noFallback);
	}

	@Override
	protected Outcome newOutcome(Collection<BoardCoord> activated)
	{
		return new MedicsActivationOutcome(activated);
	}

	public Income.DecisionMaker getDecisionMaker()
	{
		return Income.DecisionMaker.ACTIVE_PLAYER;
	}
}
