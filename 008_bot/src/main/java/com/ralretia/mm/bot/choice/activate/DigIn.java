/*
 * Finds the current side's infantry that may dig in: those on hexes known not to be water and
 * holding neither sandbags nor a seawall. getSubOutcomes offers them all at once when they fit
 * within four, or five under Gung Ho; otherwise it offers one choice per subset returned for that
 * size. getIndividualOutcomes offers one unit per choice instead. Every choice is a
 * DigInActivationOutcome, which ends the turn after it is applied.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.ContainerHelper;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.obstacles.ObstacleName;
import com.ralretia.mm.obstacles.Trilean;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public class DigIn extends AbstractActivationIncome
{
	@Override
	public boolean isIndividualizable()
	{
		// True means callers may also ask for the one-unit choices from getIndividualOutcomes.
		return true;
	}

	@Override
	public List<ActivateOutcome> getIndividualOutcomes(MMGameContext ctx)
	{
		List<ActivateOutcome> result = new ArrayList<ActivateOutcome>();
		List<BoardCoord> legalToDigIn = calcLegalToDigIn(ctx);

		for (BoardCoord pos : legalToDigIn)
			result.add(new DigInActivationOutcome(EnumSet.of(pos)));

		// With no legal infantry, one outcome with no targets keeps the list non-empty.
		if (result.size() == 0)
		{
			// Nothing to do
			result.add(new DigInActivationOutcome(EnumSet.noneOf(BoardCoord.class)));
		}

		return result;
	}

	@Override
	public int nbrIndividualOutcomes()
	{
		// Fixed at 4 whatever the board holds; it is not the size of the list that
		// getIndividualOutcomes returns.
		return 4;
	}

	/**
	 * Shared by both outcome builders, so they apply the same legality rules to the same units.
	 */
	private List<BoardCoord> calcLegalToDigIn(MMGameContext ctx)
	{
		CoreBoard board = ctx.getBoard();
		List<Unit> units = board.getUnits(ctx.getCurrentSide());
		List<BoardCoord> legalToDigIn = new ArrayList<BoardCoord>();

		for (Unit unit : units)
		{
			if (unit.getUnitType() == UnitType.INFANTRY)
			{
				BoardCoord bc = unit.getCoord();
				Hex hex = board.getHex(bc);

				boolean legal = true;

				// Anything other than Trilean.FALSE blocks digging in, so only a hex known not to
				// be water qualifies.
				if (hex.isWater() != Trilean.FALSE)
					legal = false;

				if (hex.hasObstacle(ObstacleName.sandbags))
					legal = false;
				if (hex.hasObstacle(ObstacleName.seawall))
					legal = false;

				if (legal)
					legalToDigIn.add(bc);
			}
		}

		return legalToDigIn;
	}

	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		List<Outcome> result = new ArrayList<Outcome>();
		List<BoardCoord> legalToDigIn = calcLegalToDigIn(ctx);
		int nbrInfantry = legalToDigIn.size();
		int maxNbrUnit = gungHoMaxNbrUnit(ctx, 4);

		// Example: 3 legal infantry under a cap of 4 give one outcome with all 3, while 6 give one
		// outcome per subset of size 4. An empty list gives one outcome with no targets.
		if (nbrInfantry <= maxNbrUnit)
			result.add(new DigInActivationOutcome(legalToDigIn));
		else
		{
			Collection<List<BoardCoord>> possibilities = ContainerHelper.allPossibleSubset(maxNbrUnit,
				legalToDigIn);
			for (List<BoardCoord> possibility : possibilities)
				result.add(new DigInActivationOutcome(possibility));
		}

		return result;
	}

	@Override
	public DecisionMaker getDecisionMaker()
	{
		return DecisionMaker.ACTIVE_PLAYER;
	}
}
