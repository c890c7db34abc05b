/*
 * Lists the unit groups the current side may activate once a dice roll is known. newCard builds
 * the DiceOutcome from the dice faces in a protobuf card context. getSubOutcomes sorts the side's
 * unit positions by type. It takes infantry choices from infantry dice and tank choices from tank
 * dice. Star dice then pick from every unit not already picked. Each distinct union becomes one
 * StandardActivateOutcome.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.ContainerHelper;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.cards.tactic.TheirFinestHourTacticCard.DiceOutcome;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinestHourActivation extends AbstractActivationIncome
{
	/**
	 * The known roll, read for its infantry, tank and star die counts.
	 */
	private final DiceOutcome fDiceOutcome;
	
	public FinestHourActivation(DiceOutcome diceOutcome)
	{
		fDiceOutcome = diceOutcome;
	}
	
	public static FinestHourActivation newCard(Protobuf.CardContext pbCardContext)
	{
		List<Dice> diceResult = new ArrayList<Dice>();
		for(PBMMSed.DiceFace pbDiceFace : pbCardContext.getTFHDiceRollList())
		{
			diceResult.add(DiceFace.fromPBDiceFace(pbDiceFace));
		}
		return new FinestHourActivation(new DiceOutcome(diceResult));
	}

	public Income.DecisionMaker getDecisionMaker()
	{
		return Income.DecisionMaker.ACTIVE_PLAYER;
	}

	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		int nbrInfDice = fDiceOutcome.getNbrI();
		int nbrTankDice = fDiceOutcome.getNbrT();
		int nbrStarDice = fDiceOutcome.getNbrS();
		
		List<Unit> units = ctx.getBoard().getUnits(ctx.getCurrentSide());
		
		Set<BoardCoord> infSet = EnumSet.noneOf(BoardCoord.class);
		Set<BoardCoord> tankSet = EnumSet.noneOf(BoardCoord.class);
		Set<BoardCoord> gunSet = EnumSet.noneOf(BoardCoord.class);
		// Every unit position, whatever its type, is collected here. Star dice can pick any of
		// them, so units that are not infantry, armor or artillery can be reached only through
		// star dice.
		Set<BoardCoord> unitSet = EnumSet.noneOf(BoardCoord.class);
		
		for(Unit unit : units)
		{
			BoardCoord pos = unit.getCoord();
			unitSet.add(pos);
			switch(unit.getUnitType())
			{
			case INFANTRY:
				infSet.add(pos);
				break;
			case ARMOR:
				tankSet.add(pos);
				break;
			case ARTILLERY:
				gunSet.add(pos);
				break;
			default:
				break;
			}
		}
		
		// A set of sets, so the same group reached in different ways is kept once. For example,
		// infantry A taken by the infantry die and B by the star die gives the same set as B by
		// the infantry die and A by the star die.
		Set<Set<BoardCoord>> allChoices = new HashSet<Set<BoardCoord>>();
		
		List<Set<BoardCoord>> infCombinations = performSubChoice(nbrInfDice, infSet);
		List<Set<BoardCoord>> tankCombinations = performSubChoice(nbrTankDice, tankSet);
		// gun would be all remaining units
		for(Set<BoardCoord> infSubSet : infCombinations)
		{
			for(Set<BoardCoord> tankSubSet : tankCombinations)
			{
				// The star pool is rebuilt for each infantry/tank pair. This way a star die never
				// re-picks a unit that this pair already activates.
				Set<BoardCoord> starSet = EnumSet.copyOf(unitSet); // all units
				starSet.removeAll(infSubSet); // remove infantry combination
				starSet.removeAll(tankSubSet); // remove tank combination
				
				List<Set<BoardCoord>> starCombinations = performSubChoice(nbrStarDice, starSet); // use star dice
				
				for(Set<BoardCoord> starSubSet : starCombinations)
				{
					Set<BoardCoord> chosenSet = EnumSet.noneOf(BoardCoord.class);
					chosenSet.addAll(infSubSet);
					chosenSet.addAll(tankSubSet);
					chosenSet.addAll(starSubSet);
					allChoices.add(chosenSet);
				}
			}
		}
		
		
		List<Outcome> result = new ArrayList<Outcome>();
		for(Set<BoardCoord> choice : allChoices)
		{
			result.add(new StandardActivateOutcome(choice));
		}
		return result;
	}
	
	/**
	 * Returns the choices for spending up to maxNbr dice on unitSet. Zero dice gives one empty
	 * choice. If there are no more units than dice, every unit is taken: for example, 2 dice and a
	 * single infantry give just that infantry. Otherwise the choices are the subsets from
	 * ContainerHelper.allPossibleSubset.
	 */
	private static List<Set<BoardCoord>> performSubChoice(int maxNbr, Set<BoardCoord> unitSet)
	{
		List<Set<BoardCoord>> result = new ArrayList<Set<BoardCoord>>();
		if(maxNbr == 0) // not adding any
		{
			result.add(EnumSet.noneOf(BoardCoord.class));
		}
		else if(unitSet.size() <= maxNbr) // add everything
		{
			// The caller's own set is returned, not a copy. getSubOutcomes only reads from it
			// through addAll and removeAll arguments.
			result.add(unitSet);
		}
		else // do a subset
		{
			Collection<List<BoardCoord>> subsets = ContainerHelper.allPossibleSubset(maxNbr, unitSet);
			for(List<BoardCoord> subset : subsets)
			{
				result.add(EnumSet.copyOf(subset));
			}
		}
		return result;
	}

}
