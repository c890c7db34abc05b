/*
 * Works out, before the dice are rolled, which groups of the current side's units the dice might
 * let it activate, and how likely each group is. getSubOutcomes takes the die count from the
 * context's current card count and asks ContainerHelper for candidate unit subsets. For each
 * subset, calcOdd adds up the probability of every dice result from getDiceOutcomes that can
 * activate it. Each subset becomes a FinestHourActivationOutcome carrying those summed odds.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.DiceMath;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.ContainerHelper;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.cards.tactic.TheirFinestHourTacticCard.DiceOutcome;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FinestHour extends AbstractActivationIncome
{
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		List<Outcome> result = new ArrayList<>();
		int nbrDice = ctx.getCurrentNbrCards();
		List<Unit> units = ctx.getBoard().getUnits(ctx.getCurrentSide());
		
		// The same outcome table serves every candidate subset, so it is built once, outside the
		// loop.
		Collection<DiceOutcome> diceOutcomes = FinestHour.getDiceOutcomes(nbrDice);
		
		// for units, go for all possibility
		Collection<List<Unit>> activations = ContainerHelper.allPossibleSubsetOfSizeSmallerThan(nbrDice, units);
		for(List<Unit> activated : activations)
		{
			// A subset's odds are the total probability of the dice results that can activate it,
			// so they lie between 0 and 1.
			double odds = calcOdd(activated, diceOutcomes);
			
			List<BoardCoord> activatedPositions = new ArrayList<BoardCoord>(activated.size());
			for(Unit unit : activated)
			{
				activatedPositions.add(unit.getCoord());
			}
			
			result.add(new FinestHourActivationOutcome(activatedPositions, odds));
		}
				
		return result;
	}
	
	/**
	 * Units of any other type fall through the switch and are passed to canActivate as counting
	 * toward no type.
	 */
	private double calcOdd(List<Unit> units, Collection<DiceOutcome> diceOutcomes)
	{
		int nbrI = 0;
		int nbrT = 0;
		int nbrA = 0;
		
		for(Unit unit : units)
		{
			switch(unit.getUnitType())
			{
			case INFANTRY:
				++nbrI;
				break;
			case ARMOR:
				++nbrT;
				break;
			case ARTILLERY:
				++nbrA;
				break;
			default:
				break;
			}
		}
		
		double odds = 0;
		for(DiceOutcome diceOutcome : diceOutcomes)
		{
			if(diceOutcome.canActivate(nbrI, nbrT, nbrA))
			{
				odds += diceOutcome.getOdds();
			}
		}
		
		return odds;
	}

	public Income.DecisionMaker getDecisionMaker()
	{
		return Income.DecisionMaker.ACTIVE_PLAYER;
	}
	
	/**
	 * Lists every (infantry, tank, star) triple whose sum is at most nbrDice, each with its
	 * probability from ThreeFaceOdds. For example, nbrDice = 2 gives 10 triples, from (0,0,0) up
	 * to (2,0,0). Triples whose sum is below nbrDice are kept, and the helper supplies their odds.
	 */
	public static Collection<DiceOutcome> getDiceOutcomes(int nbrDice)
	{
		Collection<DiceOutcome> result = new ArrayList<>();
		
		// The face weights passed here fix the probability of each face for every call below.
		DiceMath.ThreeFaceOdds helper = new DiceMath.ThreeFaceOdds(2, 1, 1);
		
		int maxI = nbrDice;
		for(int nbrI=0; nbrI <= maxI; nbrI++)
		{
			// Each inner bound is what the outer counts leave over, so no triple can use more than
			// nbrDice dice.
			int maxT = maxI - nbrI;
			for(int nbrT=0; nbrT <= maxT; nbrT++)
			{
				int maxS = maxT - nbrT;
				for(int nbrS=0; nbrS <= maxS; nbrS++)
				{
					double odds = helper.get3FaceOdds(nbrDice, nbrI, nbrT, nbrS);
					result.add(new DiceOutcome(odds, nbrI, nbrT, nbrS));
				}
			}
		}
		return result;
	}
}
