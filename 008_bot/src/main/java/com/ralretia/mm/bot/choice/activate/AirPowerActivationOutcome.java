/*
 * Outcome activating a connected set of air power targets, stored in an order where each target
 * touches the ones before it; its next step is an AirPowerAttackIncome.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.AirPowerAttackIncome;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.CoordUtils;
import com.ralretia.mm.core.CoreRules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class AirPowerActivationOutcome extends AbstractActivateOutcome
{
	/**
	 * Orders the targets greedily: each pass takes the first remaining target that keeps the
	 * chosen list connected. The first pick must also lie in legalFirstPos when that set is given.
	 * Example: input A, C, B where only B touches A and C gives A, B, C, provided a single
	 * position counts as connected.
	 */
	public static AbstractActivateOutcome newActivationOutcome(Collection<BoardCoord> targets,
		Set<BoardCoord> legalFirstPos)
	{
		List<BoardCoord> input = new ArrayList<BoardCoord>(targets);
		List<BoardCoord> output = new ArrayList<BoardCoord>();

		boolean firstPos = true;

		while (input.size() > 0)
		{
			boolean found = false;

			for (BoardCoord pos : input)
			{
				if (legalFirstPos != null && firstPos && !legalFirstPos.contains(pos))
					continue;
				else
				{
					List<BoardCoord> temp = new ArrayList<BoardCoord>(output);
					temp.add(pos);

					if (CoordUtils.isConnex(temp))
					{
						output.add(pos);
						// The break right after this removal stops the for-each, so its iterator
						// is not used after the list changes.
						input.remove(pos);
						found = true;

						break;
					}
				}
			}

			// Each pass is expected to move one target, which needs the targets to be connected
			// and some target to satisfy the first-position rule.
			assert found;

			firstPos = false;
		}

		return new AirPowerActivationOutcome(output);
	}

	private AirPowerActivationOutcome(List<BoardCoord> targets)
	{
		super(targets);
	}

	@Override
	public Income nextIncome(MMGameContext ctx, CoreRules rules)
	{
		return new AirPowerAttackIncome();
	}
}
