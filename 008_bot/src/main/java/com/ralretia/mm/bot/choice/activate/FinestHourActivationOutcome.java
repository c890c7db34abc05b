/*
 * Holds one candidate group of activated positions together with the probability that FinestHour
 * computed for it, returned by getOdds. nextIncome returns null.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

import java.util.List;

public class FinestHourActivationOutcome extends AbstractActivateOutcome
{
	private final double fOdds;
	
	public FinestHourActivationOutcome(List<BoardCoord> activation, double odds)
	{
		super(activation);
		fOdds = odds;
	}

	@Override
	public double getOdds()
	{
		return fOdds;
	}

	public Income nextIncome(MMGameContext ctx, CoreRules rules)
	{
		return null;
	}

}
