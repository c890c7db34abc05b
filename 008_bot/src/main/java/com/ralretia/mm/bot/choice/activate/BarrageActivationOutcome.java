/*
 * Outcome activating one opponent position for a barrage, then passing that position on to a
 * BarrageBattleIncome.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.BarrageBattleIncome;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

import java.util.EnumSet;

public class BarrageActivationOutcome extends AbstractActivateOutcome
{
	public BarrageActivationOutcome(BoardCoord activated)
	{
		super(EnumSet.of(activated));
	}

	@Override
	public Income nextIncome(MMGameContext ctx, CoreRules rules)
	{
		// The constructor builds a one-element set, so its first element is the barrage target.
		return new BarrageBattleIncome(fActivated.iterator().next());
	}
}
