/*
 * Base for activation choices that turn a set of units into candidate outcomes. Subclasses pick
 * units, set a cap (one higher under Gung Ho) and call unitsToOutcomes. If the units fit under the
 * cap, it yields one outcome with all of them; otherwise it yields one outcome per subset that
 * ContainerHelper.allPossibleSubset returns for the cap. When no unit qualifies, it can fall back
 * to activating one or two of the current side's units.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.ContainerHelper;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.cards.MMAbstractCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

public abstract class AbstractActivationIncome implements ActivationIncome
{

	@Override
	public boolean isIndividualizable()
	{
		return false;
	}

	@Override
	public List<ActivateOutcome> getIndividualOutcomes(MMGameContext ctx)
	{
		return null;
	}

	@Override
	public int nbrIndividualOutcomes()
	{
		return 0;
	}

	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		return null;
	}

	/**
	 * Example: a cap of 4 becomes 5 when MMAbstractCard.isGungHo is true for this context;
	 * otherwise the cap comes back unchanged.
	 */
	protected static final int gungHoMaxNbrUnit(MMGameContext ctx, int maxNbrUnit)
	{
		int result = maxNbrUnit;

		if (MMAbstractCard.isGungHo(ctx))
			result++;

		return result;
	}

	protected static final Collection<Unit> filterByType(Collection<Unit> units, UnitType unitType)
	{
		List<Unit> filteredUnits = new ArrayList<Unit>();

		for (Unit unit : units)
		{
			if (unit.getUnitType() == unitType)
				filteredUnits.add(unit);
		}

		return filteredUnits;
	}

	public enum HasFallback
	{
		hasFallback, noFallback,
	}

	/**
	 * Hook used by unitsToOutcomes for non-empty selections only; the empty-selection outcomes
	 * below are built as StandardActivateOutcome directly, so an override does not change them.
	 */
	protected Outcome newOutcome(Collection<BoardCoord> activated)
	{
		return new StandardActivateOutcome(activated);
	}

	protected final List<Outcome> unitsToOutcomes(MMGameContext ctx, Collection<Unit> units,
		int maxNbrUnit,
		HasFallback fallback)
	{
		List<BoardCoord> allPositions = new ArrayList<BoardCoord>();
		for (Unit unit : units)
			allPositions.add(unit.getCoord());

		// With no matching unit, hasFallback hands over to fallbackOutcomes, while noFallback
		// yields a single outcome that activates nothing.
		if (allPositions.size() == 0)
		{
			if (fallback == HasFallback.hasFallback)
				return fallbackOutcomes(ctx);
			else
			{
				List<Outcome> result = new ArrayList<Outcome>();
				result.add(new StandardActivateOutcome(new ArrayList<BoardCoord>()));

				return result;
			}

		}

		List<Outcome> result = new ArrayList<Outcome>();

		// Example: 3 units under a cap of 4 give one outcome holding all 3; 6 units under a cap of
		// 4 give one outcome per subset returned for size 4.
		if (allPositions.size() <= maxNbrUnit)
		{
			result.add(newOutcome(allPositions));
		}
		else
		{
			// we can activate a maximum of maxNbrUnit
			Collection<List<BoardCoord>> sizeNSubsets = ContainerHelper.allPossibleSubset(maxNbrUnit,
				allPositions);
			for (List<BoardCoord> subset : sizeNSubsets)
				result.add(newOutcome(subset));
		}

		return result;
	}

	/**
	 * Uses a cap of 1, or 2 under Gung Ho, over all the current side's units, and passes
	 * noFallback so it cannot come back here.
	 */
	protected final List<Outcome> fallbackOutcomes(MMGameContext ctx)
	{
		CoreBoard board = ctx.getBoard();
		Side currentSide = ctx.getCurrentSide();

		List<Unit> units = board.getUnits(currentSide);

		// Gung Ho adds one unit that can be activated
		int maxNbrUnit = MMAbstractCard.isGungHo(ctx) ? 2 : 1;
		// A side with no units gets one outcome with no coordinates instead of an empty list.
		if (units.size() == 0)
		{
			List<Outcome> result = new ArrayList<Outcome>();
			result.add(new StandardActivateOutcome(EnumSet.noneOf(BoardCoord.class)));

			return result;
		}
		else
			return unitsToOutcomes(ctx, units, maxNbrUnit, AbstractActivationIncome.HasFallback.noFallback);
	}

}
