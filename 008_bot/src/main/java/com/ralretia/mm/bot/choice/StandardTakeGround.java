/*
 * Offers the attacker the choice of taking ground at fWhere. Declining is always listed first.
 * Taking is listed only when a unit is on the attacker's square and the rules allow it. After
 * taking, the unit may get a NADR move from its new square, or else attacks again from there;
 * after declining, it attacks again from its original square.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.List;

public class StandardTakeGround implements Income {
	private final BoardCoord fAttacker;
	private final BoardCoord fWhere;
	
	public StandardTakeGround(BoardCoord attacker, BoardCoord where) {
		fAttacker = attacker;
		fWhere = where;
	}
	
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules re) {
		List<Outcome> result = new ArrayList<Outcome>();
		
		// Always add default choice of not taking ground
		result.add(new StandardTakeGroundOutcome(fAttacker, false, fWhere));
		
		CoreBoard board = ctx.getBoard();
		Unit attacker = board.getUnit(fAttacker);
		// An empty attacker square yields only the decline choice.
		if ((attacker != null) && re.canTakeGround(board, attacker, fWhere)) {
			result.add(new StandardTakeGroundOutcome(fAttacker, true, fWhere));
		}
		
		return result;
	}

	@Override
	public DecisionMaker getDecisionMaker() {
		return DecisionMaker.ACTIVE_PLAYER;
	}

	public static class StandardTakeGroundOutcome implements Outcome {
		private final BoardCoord fAttacker;
		private final boolean fTakeGround;
		private final BoardCoord fWhere;
		
		public StandardTakeGroundOutcome(BoardCoord attacker, boolean takeGround, BoardCoord where) {
			fAttacker = attacker;
			fTakeGround = takeGround;
			fWhere = where;
		}
		
		@Override
		public void applyOutcome(BotAction action) {
			if (fTakeGround) {
				// Only the taking choice changes the board; declining applies nothing.
				action.takeGround(fAttacker, fWhere);
			}
		}

		@Override
		public double getOdds() {
			return 1.0;
		}

		@Override
		public Income nextIncome(MMGameContext ctx, CoreRules rules) {
			if (fTakeGround) {
				// The follow-up is planned from the taken square, since the unit now stands there.
				if (rules.mightNADR(fWhere)) {
					return StandardNADRMove.newIncome(fWhere);
				}
				else {
					return StandardAttack.newStandardAttackAgain(fWhere);
				}
			}
			else {
				return StandardAttack.newStandardAttackAgain(fAttacker);
			}
		}
	}

}
