/*
 * Lists the unit groups the current side can activate for a firefight. A unit qualifies only if it
 * has no adjacent opponent and hasTargetInRange finds an enemy it could roll dice against. The
 * qualifying units and a limit of 4, passed through gungHoMaxNbrUnit, go to unitsToOutcomes with
 * no fallback. The base class then turns each chosen group into a FirefightOutcome through the
 * newOutcome override.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.choice.FirefightOutcome;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FireFight extends AbstractActivationIncome
{
	/**
	 * Returns true at the first enemy in the disk around the attacker, of its maximum attack
	 * range, that passes three checks. The attacker must be able to attack, there must be line of
	 * sight, and the rules must give at least one die. Empty or friendly hexes are skipped.
	 */
	private static boolean hasTargetInRange(CoreBoard board, Unit attacker, CoreRules re)
	{
        int range = attacker.getMaxAttackRange();

        Side attackerSide = attacker.getSide();
        BoardCoord attackPos = attacker.getCoord();
        
        for(BoardCoord bc : board.getBoardType().diskWithHole(attackPos, range))
        {
        	Unit target = board.getUnit(bc);
        	
        	if(target != null && target.getSide() != attackerSide)
        	{
        		BoardCoord  targetPos = target.getCoord();
        		// canAttack does not depend on the target. A unit that cannot attack therefore
        		// fails for every hex and gets false.
        		if (attacker.canAttack()
        			&& board.computeLineOfSight(attackPos, targetPos))
                {
                    int dicenb = re.computeDiceNb(board, attacker, target);
                    if (dicenb > 0)
                    {
                        return true;
                    }
                }
        	}
        }
        
        return false;
	}
	
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules re)
	{
		CoreBoard board = ctx.getBoard();
		List<Unit> allFirefightUnits = new ArrayList<Unit>();
		for(Unit unit : board.getUnits(ctx.getCurrentSide()))
		{
			// Units already in contact with an opponent are left out before the range search runs.
			if(board.getAdjacentOpponents(unit).size() == 0)
			{
				if(hasTargetInRange(board, unit, re))
				{
					allFirefightUnits.add(unit);
				}
			}
		}
		
		return unitsToOutcomes(ctx, allFirefightUnits, gungHoMaxNbrUnit(ctx, 4), HasFallback.noFallback);
	}

	@Override
	protected Outcome newOutcome(Collection<BoardCoord> activated)
	{
		return new FirefightOutcome(activated);
	}

	public Income.DecisionMaker getDecisionMaker()
	{
		return Income.DecisionMaker.ACTIVE_PLAYER;
	}
}
