/*
 * Lists air power choices against the opponent's units. Their positions are split into connected
 * groups, and each subset of a group that is itself connected and passes isLegal becomes an
 * AirPowerActivationOutcome. Subsets are drawn at size min(4, group size). isLegal and
 * legalFirstPos are hooks that subclasses can narrow; here they accept everything.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.ContainerHelper;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.bot.choice.StandardAttack;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.CoordUtils;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class AirPower extends AbstractActivationIncome
{

	/**
	 * Hook for subclasses to reject a target set; this version accepts every set.
	 */
	protected boolean isLegal(Collection<BoardCoord> positions)
	{
		return true;
	}

	/**
	 * Null tells AirPowerActivationOutcome to put no limit on which target comes first.
	 */
	protected Set<BoardCoord> legalFirstPos()
	{
		return null;
	}

	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		List<Outcome> result = new ArrayList<Outcome>();

		CoreBoard board = ctx.getBoard();
		List<Unit> units = board.getUnits(ctx.getCurrentSide().opponent());

		List<BoardCoord> positions = new ArrayList<BoardCoord>(units.size());
		for (Unit unit : units)
			positions.add(unit.getCoord());

		// A subset drawn from one connected group can still be disconnected, hence the isConnex
		// check below.
		Collection<Collection<BoardCoord>> partition = CoordUtils.partitionIntoConnex(positions);

		for (Collection<BoardCoord> connex : partition)
		{
			// only subsets of up to 4 connected targets are considered
			int subsetSize = Math.min(4, connex.size());
			Collection<List<BoardCoord>> possibilities = ContainerHelper.allPossibleSubset(subsetSize,
				connex);
			for (List<BoardCoord> possibility : possibilities)
			{
				if (CoordUtils.isConnex(possibility) && isLegal(possibility))
					result.add(AirPowerActivationOutcome.newActivationOutcome(possibility, legalFirstPos()));
			}
		}

		// When no subset qualifies, for example when the opponent has no units, committing the
		// attack is the only choice, so the list is never empty.
		if (result.size() == 0)
			result.add(new StandardAttack.CommitAttackOutcome());

		return result;
	}

	@Override
	public DecisionMaker getDecisionMaker()
	{
		return DecisionMaker.ACTIVE_PLAYER;
	}
}
