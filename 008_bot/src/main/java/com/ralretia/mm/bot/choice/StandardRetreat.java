/*
 * The reactive player's choice of where a hit target retreats. Retreat squares come from the
 * rules' retreat tree for the target, with hits built from 0 and fNbrRetreat. Each square becomes
 * an outcome that moves the target there. After the retreat, the attacker is offered take-ground
 * if the rules allow it on the vacated square; otherwise the attack phase continues from the
 * attacker's square.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.HitsImpl;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.List;

public class StandardRetreat implements Income {
	private final BoardCoord fAttacker;
	private final BoardCoord fTarget;
	private final int fNbrRetreat;
	
	public StandardRetreat(BoardCoord attacker, BoardCoord target, int nbrRetreat) {
		fAttacker = attacker;
		fTarget = target;
		fNbrRetreat = nbrRetreat;
	}
	
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules re) {
		CoreBoard board = ctx.getBoard();
		Unit target = board.getUnit(fTarget);
		// The target must still be on the board.
		assert(target != null);
		CoreRules.RetreatTree retreatTree = re.computeRetreatTree(board, target, new HitsImpl(0, fNbrRetreat));

		List<Outcome> result = new ArrayList<Outcome>();
		// An empty retreat tree yields an empty list.
		for (BoardCoord retreatTo:retreatTree.retreats()) {
			result.add(new StandardRetreatOutcome(fAttacker, fTarget, retreatTo));
		}
		return result;
	}

	@Override
	public DecisionMaker getDecisionMaker() {
		return DecisionMaker.REACTIVE_PLAYER;
	}

	public static class StandardRetreatOutcome implements Outcome {
		private final BoardCoord fAttacker;
		private final BoardCoord fTarget;
		private final BoardCoord fRetreatTo;
		
		public StandardRetreatOutcome(BoardCoord attacker, BoardCoord target, BoardCoord retreatTo) {
			fAttacker = attacker;
			fTarget = target;
			fRetreatTo = retreatTo;
		}
		
		@Override
		public void applyOutcome(BotAction action) {
			action.retreat(fTarget, fRetreatTo);
		}

		@Override
		public double getOdds() {
			return 1.0;
		}

		@Override
		public Income nextIncome(MMGameContext ctx, CoreRules re) {
			CoreBoard board = ctx.getBoard();
			boolean canTakeGround = false;
			if (fAttacker != BoardCoord.EXTRA) { // EXTRA is a place holder, not a unit on the board
				 canTakeGround = re.canTakeGround(board, board.getUnit(fAttacker), fTarget);
			}
			// Ground the attacker cannot take leaves only a repeat attack from its current square.
			if (canTakeGround) {
				return new StandardTakeGround(fAttacker, fTarget);
			}
			else {
	    	 	return StandardAttack.newStandardAttackAgain(fAttacker);
			}
		}
	}
}
