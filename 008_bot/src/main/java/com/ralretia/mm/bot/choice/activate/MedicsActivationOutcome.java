/*
 * Carries the medics activation and, through nextIncome, hands off to a MedicsDiceIncome for the
 * first activated position.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.MedicsDiceIncome;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

import java.util.Collection;

public class MedicsActivationOutcome extends AbstractActivateOutcome
{
	MedicsActivationOutcome(Collection<BoardCoord> activated)
	{
		super(activated);
	}

	public Income nextIncome(MMGameContext ctx, CoreRules rules)
	{
		// Needs at least one activated position, since next on an empty iterator throws
		// NoSuchElementException. Any further positions are ignored.
		return new MedicsDiceIncome(fActivated.iterator().next());
	}

}
