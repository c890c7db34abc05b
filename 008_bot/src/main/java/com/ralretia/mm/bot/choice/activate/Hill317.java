/*
 * Offers the outcomes of a one-unit order in the given section. When the scenario, board and side
 * allow recon to be used as air power, it also offers the air strike outcomes for that section.
 * getSubOutcomes adds the air strike choices to the list that the recon order returns.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.AirStrike;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.cards.special.AbstractReconOrAirPowerCard;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CoreRules;

import java.util.List;

public class Hill317 extends AbstractActivationIncome
{
	final BoardSection fSection;
	final OneSection fRecon;
	final AirPower fAirStrike;
	
	public Hill317(BoardSection section)
	{
		fSection = section;
		// Limit of one unit, before any gung-ho adjustment that OneSection applies.
		fRecon = new OneSection(section, 1);
		fAirStrike = new AirStrike(section);
	}

	public Income.DecisionMaker getDecisionMaker()
	{
		return Income.DecisionMaker.ACTIVE_PLAYER;
	}

	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		List<Outcome> result = fRecon.getSubOutcomes(ctx, rules);
		
		// Whether air strikes are allowed is checked on each call, so it follows the current board
		// and scenario.
		boolean canUse = AbstractReconOrAirPowerCard.canUseReconAsAirPower(ctx.getScenario(), ctx.getBoard(), ctx.getCurrentSide());
		if(canUse)
		{
			result.addAll(fAirStrike.getSubOutcomes(ctx, rules));
		}
		return result;
	}
}
