/*
 * If the current side has any artillery, the single choice activates all of it at once. Without
 * artillery, each unit of the side becomes its own one-unit choice, so a side with no units yields
 * no choices.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Bombard extends AbstractActivationIncome
{
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		List<Outcome> result = new ArrayList<Outcome>();
		List<Unit> units = ctx.getBoard().getUnits(ctx.getCurrentSide());

		List<BoardCoord> artilleryUnits = new ArrayList<BoardCoord>();
		for (Unit unit : units)
		{
			if (unit.getUnitType() == UnitType.ARTILLERY)
				artilleryUnits.add(unit.getCoord());
		}

		// Every artillery unit goes into one outcome, with no cap on how many.
		if (artilleryUnits.size() > 0)		// You have artillery units
		{
			result.add(new StandardActivateOutcome(artilleryUnits));
		}
		else	// only option is to activate one unit
		{
			// Collections.nCopies(1, ...) gives an immutable one-element list, and the base class
			// only reads it.
			for (Unit unit : units)
				result.add(new StandardActivateOutcome(Collections.nCopies(1, unit.getCoord())));

		}
		return result;
	}

	@Override
	public DecisionMaker getDecisionMaker()
	{
		return DecisionMaker.ACTIVE_PLAYER;
	}
}
