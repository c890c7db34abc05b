/*
 * Builds one choice activating every infantry or armor unit of the current side that
 * board.getAdjacentOpponents reports as touching at least one opponent. When none qualifies, the
 * choice activates nothing.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.List;

public class CloseAssault extends AbstractActivationIncome
{
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		List<Outcome> result = new ArrayList<Outcome>();
		CoreBoard board = ctx.getBoard();
		List<Unit> allUnits = board.getUnits(ctx.getCurrentSide());

		List<BoardCoord> activatedUnits = new ArrayList<BoardCoord>();
		for (Unit unit : allUnits)
		{
			// Unlike unitsToOutcomes there is no cap and no fallback, so any number of units can
			// be activated.
			if ((unit.getUnitType() == UnitType.INFANTRY || unit.getUnitType() == UnitType.ARMOR)
				&& board.getAdjacentOpponents(unit).size() > 0)
				activatedUnits.add(unit.getCoord());
		}

		result.add(new StandardActivateOutcome(activatedUnits));

		return result;
	}

	@Override
	public DecisionMaker getDecisionMaker()
	{
		return DecisionMaker.ACTIVE_PLAYER;
	}
}
