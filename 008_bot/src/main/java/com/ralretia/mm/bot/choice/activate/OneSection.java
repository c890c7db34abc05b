/*
 * Lists activation groups taken from the current side's units in one board section, capped at a
 * given count that is adjusted by gungHoMaxNbrUnit. Hill317 reuses it with a cap of 1.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.List;

public class OneSection extends AbstractActivationIncome
{
	final BoardSection boardSection;
	/**
	 * Base cap, before the gung-ho adjustment applied in getSubOutcomes.
	 */
	final int maxNbrUnits;
	
	public OneSection(BoardSection section, int maxNbrUnits)
	{
		this.boardSection = section;
		this.maxNbrUnits = maxNbrUnits;
	}

	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		List<Unit> units = ctx.getBoard().getUnitsBySection(boardSection, ctx.getCurrentSide());
		int adjustedMaxNbrUnits = gungHoMaxNbrUnit(ctx, maxNbrUnits);
		return unitsToOutcomes(ctx, units, adjustedMaxNbrUnits, HasFallback.noFallback);
	}

	public Income.DecisionMaker getDecisionMaker()
	{
		return Income.DecisionMaker.ACTIVE_PLAYER;
	}
	
	
}
