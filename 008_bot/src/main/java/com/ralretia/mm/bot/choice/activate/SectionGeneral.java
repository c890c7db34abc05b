/*
 * Builds the activation choices open to the active player when each board section caps how many of
 * its units may be activated. getSubOutcomes collects the current side's unit coordinates per
 * section and asks doSection for each section's allowed picks. It then joins one left, one center
 * and one right pick into a single set for every combination. When MMAbstractCard.isGungHo is true
 * for the context, each set is widened by one more unit from any section, and every final set
 * becomes a StandardActivateOutcome.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.ContainerHelper;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.cards.MMAbstractCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SectionGeneral extends AbstractActivationIncome {

	/**
	 * Cap on units activated in the left section; the center and right fields play the same role
	 * for their sections.
	 */
	private final int nbrLeft;	
	private final int nbrCenter;
	private final int nbrRight;
	
	
	public SectionGeneral(int nbrLeft, int nbrCenter, int nbrRight) {
		super();
		this.nbrLeft = nbrLeft;
		this.nbrCenter = nbrCenter;
		this.nbrRight = nbrRight;
	}

	/**
	 * Lists a section's allowed picks as sets. If the section holds no more units than the cap,
	 * the only pick is all of them: three units under a cap of 5 give {a,b,c}, and an empty
	 * section gives one empty set. Otherwise a cap of 0 gives one empty pick, a cap of 1 gives one
	 * singleton per unit, and a cap of 2 gives the subsets ContainerHelper.allPossibleSubset
	 * returns for size 2.
	 */
	private static Set<Set<BoardCoord>> doSection(Collection<BoardCoord> units, int maxNbrUnits) {
		Set<Set<BoardCoord>> result = new HashSet<Set<BoardCoord>>();
		int nbrUnits = units.size();
		if (nbrUnits <= maxNbrUnits) {
			EnumSet<BoardCoord> activated = EnumSet.noneOf(BoardCoord.class);
			activated.addAll(units);
			result.add(activated);
		} else if (maxNbrUnits == 0) {
			result.add(EnumSet.noneOf(BoardCoord.class));
		} else if (maxNbrUnits == 1) {
			for (BoardCoord unitPos : units) {
				EnumSet<BoardCoord> activated = EnumSet.noneOf(BoardCoord.class);
				activated.add(unitPos);
				result.add(activated);
			}
		} else if (maxNbrUnits == 2) {
			Collection<List<BoardCoord>> sizeNSubsets = ContainerHelper.allPossibleSubset(maxNbrUnits, units);
			for (List<BoardCoord> subset : sizeNSubsets) {
				result.add(EnumSet.copyOf(subset));
			}
		}
		return result;
	}

	/**
	 * Returns every unit coordinate not already in activatedSet, left section first, then center,
	 * then right; these are the candidates for the gung-ho extra unit.
	 */
	private static List<BoardCoord> extraUnits(Collection<BoardCoord> leftUnits, Collection<BoardCoord> centerUnits, Collection<BoardCoord> rightUnits,
			Set<BoardCoord> activatedSet) {
		List<BoardCoord> result = new ArrayList<BoardCoord>();
		for (BoardCoord pos : leftUnits) {
			if (!activatedSet.contains(pos)) {
				result.add(pos);
			}
		}
		for (BoardCoord pos : centerUnits) {
			if (!activatedSet.contains(pos)) {
				result.add(pos);
			}
		}
		for (BoardCoord pos : rightUnits) {
			if (!activatedSet.contains(pos)) {
				result.add(pos);
			}
		}
		return result;
	}
	
	
	/**
	 * Maps the current side's units in the given section to their coordinates, in the order the
	 * board returns them.
	 */
	private static Collection<BoardCoord> getSection(MMGameContext ctx, BoardSection boardSection) {
		Collection<BoardCoord> result = new ArrayList<BoardCoord>();
		List<Unit> units = ctx.getBoard().getUnitsBySection(boardSection, ctx.getCurrentSide());
		for (Unit unit : units) {
			result.add(unit.getCoord());
		}
		return result;
	}
	
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules) {
		Collection<BoardCoord> leftUnits = getSection(ctx, BoardSection.BOARD_LEFT);
		Collection<BoardCoord> centerUnits = getSection(ctx, BoardSection.BOARD_CENTER);
		Collection<BoardCoord> rightUnits = getSection(ctx, BoardSection.BOARD_RIGHT);

		Set<Set<BoardCoord>> leftActivations = doSection(leftUnits, nbrLeft);
		Set<Set<BoardCoord>> centerActivations = doSection(centerUnits, nbrCenter);
		Set<Set<BoardCoord>> rightActivations = doSection(rightUnits, nbrRight);
		// Each combination of one pick per section becomes one union, so two left picks with one
		// pick in each other section yield two sets.
		List<Set<BoardCoord>> activatedList = new ArrayList<Set<BoardCoord>>();
		for (Set<BoardCoord> leftActivation : leftActivations) {
			for (Set<BoardCoord> centerActivation : centerActivations) {
				for (Set<BoardCoord> rightActivation : rightActivations) {
					EnumSet<BoardCoord> activated = EnumSet.noneOf(BoardCoord.class);
					activated.addAll(leftActivation);
					activated.addAll(centerActivation);
					activated.addAll(rightActivation);
					activatedList.add(activated);
				}
			}
		}

		boolean isGungHo = MMAbstractCard.isGungHo(ctx);
		if (isGungHo) {
			// A HashSet is used because different starting sets can widen to the same set. With
			// left units a and b under cap 1, {a} and {b} both grow to {a,b}, which is kept once
			// because EnumSet equality is by content.
			Set<Set<BoardCoord>> activatedSet = new HashSet<Set<BoardCoord>>();
			for (Set<BoardCoord> activated : activatedList) {
				List<BoardCoord> extras = extraUnits(leftUnits, centerUnits, rightUnits, activated);
				int nbrExtras = extras.size();
				if (nbrExtras >= 1) {
					for (BoardCoord extra : extras) {
						Set<BoardCoord> newSet = EnumSet.copyOf(activated);
						newSet.add(extra);
						activatedSet.add(newSet);
					}
				} else {
					// With no unit left to add, the pick stays as it is rather than being dropped.
					activatedSet.add(activated);
				}
			}
			activatedList = new ArrayList<Set<BoardCoord>>(activatedSet);
		}
		
		
		List<Outcome> result = new ArrayList<Outcome>();
		for (Set<BoardCoord> activated : activatedList) {
			result.add(new StandardActivateOutcome(activated));
		}
		
		return result;
	}

	@Override
	public Income.DecisionMaker getDecisionMaker() {
		return Income.DecisionMaker.ACTIVE_PLAYER;
	}
	
	
	
	
}
