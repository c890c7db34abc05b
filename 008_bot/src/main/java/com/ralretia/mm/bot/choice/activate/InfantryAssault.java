/*
 * Builds one activation outcome per section, listing every infantry unit of the current side in
 * that section. With a given section there is one outcome. With the no-argument constructor the
 * section is null, and left, center and right each give an outcome, three in all. There is no
 * count limit and no subset search: all infantry in a section are activated together.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.List;

public class InfantryAssault extends AbstractActivationIncome
{
	private final BoardSection fSection;
	
	public InfantryAssault()
	{
		fSection = null;
	}
	
	public InfantryAssault(BoardSection section)
	{
		fSection = section;
	}
	
	/**
	 * An outcome is added even when the section has no infantry, carrying an empty position list.
	 */
	private static void doSection(BoardSection section, List<Outcome> outcomes, MMGameContext ctx)
	{
		List<Unit> units = ctx.getBoard().getUnitsBySection(section, ctx.getCurrentSide());
		
		List<BoardCoord> activated = new ArrayList<>();
		for(Unit unit : units)
		{
			if(unit.isInfantry())
			{
				activated.add(unit.getCoord());
			}
		}
		
		outcomes.add(new InfantryAssaultActivationOutcome(section, activated));
	}

	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		List<Outcome> result = new ArrayList<>();
		
		if(fSection != null)
		{
			doSection(fSection, result, ctx);
		}
		else
		{
			doSection(BoardSection.BOARD_LEFT, result, ctx);
			doSection(BoardSection.BOARD_CENTER, result, ctx);
			doSection(BoardSection.BOARD_RIGHT, result, ctx);
		}
		
		return result;
	}

	public Income.DecisionMaker getDecisionMaker()
	{
		return Income.DecisionMaker.ACTIVE_PLAYER;
	}
	
}
