/*
 * Offers a single outcome that activates every unit the current side has in the given section.
 * There is no count limit and no choice among subsets. An empty section gives an outcome with no
 * positions.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.cards.section.AbstractSectionCard;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.List;

public class SectionAssault extends AbstractActivationIncome
{
	final BoardSection fSection;
	
	public SectionAssault(BoardSection section)
	{
		fSection = section;
	}

	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		List<Outcome> result = new ArrayList<>();
		
		List<Unit> units = ctx.getBoard().getUnitsBySection(fSection, ctx.getCurrentSide());
		
		// Positions are taken from the unit list through AbstractSectionCard.unitListToPosList.
		result.add(new StandardActivateOutcome(AbstractSectionCard.unitListToPosList(units)));
		
		return result;
	}

	public Income.DecisionMaker getDecisionMaker()
	{
		return Income.DecisionMaker.ACTIVE_PLAYER;
	}

}
