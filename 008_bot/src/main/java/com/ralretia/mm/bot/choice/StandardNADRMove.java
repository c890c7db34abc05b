/*
 * Offers the unit at attackerPos each position the rules give for a NADR move, plus staying where
 * it is. Any choice that changes square is applied as taking ground. Every choice then continues
 * with a repeat attack from the unit's final square.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class StandardNADRMove implements Income {
	private final BoardCoord attackerPos;

	private StandardNADRMove(BoardCoord attackerPos) {
		this.attackerPos = attackerPos;
	}
	
	public static Income newIncome(BoardCoord attackerPos) {
		return new StandardNADRMove(attackerPos);
	}
	
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules) {		
		List<Outcome> result = new ArrayList<Outcome>();

		Set<BoardCoord> positions = rules.computeNADRMoves(attackerPos);
		
		for (BoardCoord to:positions) {
        	result.add(new StandardNADRMoveOutcome(attackerPos, to));
		}
		// The stay-put choice, with to equal to from.
		result.add(new StandardNADRMoveOutcome(attackerPos, attackerPos));
		return result;
	}

	@Override
	public DecisionMaker getDecisionMaker() {
		return DecisionMaker.ACTIVE_PLAYER;
	}

	public static class StandardNADRMoveOutcome implements Outcome {
		private final BoardCoord from;
		private final BoardCoord to;
		
		private StandardNADRMoveOutcome(BoardCoord from, BoardCoord to) {
			this.from = from;
			this.to = to;
		}
		
		@Override
		public double getOdds() {
			return 1.0;
		}

		@Override
		public void applyOutcome(BotAction action) {
			// A choice that keeps the same square applies nothing.
			if (to != from) {
				action.takeGround(from, to);
			}
		}

		@Override
		public Income nextIncome(MMGameContext ctx, CoreRules rules) {
			return StandardAttack.newStandardAttackAgain(to);
		}
	}
}
