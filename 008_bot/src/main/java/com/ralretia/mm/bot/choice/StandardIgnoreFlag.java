/*
 * Models the reactive player's choice to ignore or keep the first flag rolled against its unit. An
 * income is built either from already known hits with at least one retreat, or from a raw dice
 * result. getSubOutcomes yields the two choices, each with its resulting hits. Each outcome
 * applies the flag answer and the casualties, then hands any remaining retreats to a
 * StandardRetreat income or lets the attacker attack again.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.core.HitsImpl;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard ignore flag income: the income is :
 * - Either directly a set of hits
 * - Either a result of dice
 */
public class StandardIgnoreFlag implements Income {
	
	private final BoardCoord fAttacker;
	private final BoardCoord fTarget;
	/**
	 * Each factory sets one of hits and diceResult and passes null for the other.
	 */
	private final Hits hits;
	private final DiceResult diceResult;


	private StandardIgnoreFlag(BoardCoord attacker, BoardCoord target, Hits hits, DiceResult diceResult) {
		fAttacker = attacker;
		fTarget = target;
		this.hits = hits;
		this.diceResult = diceResult;
	}

	public static Income newIncomeWithHits(BoardCoord attacker, BoardCoord target, Hits hits) {
		// Ignoring a flag needs at least one retreat to drop.
		assert hits.getNbrRetreat() > 0;
		return new StandardIgnoreFlag(attacker, target, hits, null);
	}
	
	public static Income newIncomeWithDiceResult(BoardCoord attacker, BoardCoord target, DiceResult diceResult) {
		return new StandardIgnoreFlag(attacker, target, null, diceResult);
	}

	/**
	 * @see com.ralretia.mm.bot.choice.Income#getDecisionMaker()
	 */
	@Override
	public DecisionMaker getDecisionMaker() {
		return DecisionMaker.REACTIVE_PLAYER;
	}

	/**
	 * @see com.ralretia.mm.bot.choice.Income#getSubOutcomes(com.ralretia.mm.MMGameContext, com.ralretia.mm.core.CoreRules)
	 */
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules) {
		List<Outcome> result = new ArrayList<Outcome>();
		Hits hitsIgnore = null;
		Hits hitsNoIgnore = null;
		// From a dice result, the hits are computed once with the flag ignored and once without.
		// Each result is passed through the retreat tree, so the retreat count reflects what the
		// board lets the target take.
		if (diceResult != null) {
			CoreBoard board = ctx.getBoard();
			Unit attacker = board.getUnit(fAttacker);
			Unit target = board.getUnit(fTarget);
			hitsIgnore = rules.computeHit(diceResult, attacker, target, CoreRules.IgnoreFirstFlagAnswer.yesDoIgnoreFirstFlag, TerrainOrObstacle.FlagProtection.mayIgnoreFirstFlag, null);
			CoreRules.RetreatTree retreatTreeIgnore = rules.computeRetreatTree(board, target, hitsIgnore);
			hitsIgnore = retreatTreeIgnore.hits();
			
			hitsNoIgnore = rules.computeHit(diceResult, attacker, target, CoreRules.IgnoreFirstFlagAnswer.noDoNotIgnoreFirstFlag, TerrainOrObstacle.FlagProtection.mayIgnoreFirstFlag, null);
			CoreRules.RetreatTree retreatTreeNoIgore = rules.computeRetreatTree(board, target, hitsNoIgnore);
			hitsNoIgnore = retreatTreeNoIgore.hits();
			
		} else if (hits != null) {
			// From known hits, ignoring removes exactly one retreat: 1 casualty and 2 retreats
			// become 1 and 1 when ignored, and stay 1 and 2 otherwise.
			hitsNoIgnore = new HitsImpl(hits.getNbrCasualty(), hits.getNbrRetreat());
			hitsIgnore = new HitsImpl(hits.getNbrCasualty(), hits.getNbrRetreat() - 1);
		}
		// The ignore option is listed first, then the option of keeping the flag.
		result.add(new StandardIgnoreFlagOutcome(fAttacker, fTarget, hitsIgnore, true));
		result.add(new StandardIgnoreFlagOutcome(fAttacker, fTarget, hitsNoIgnore, false));
		
		
		return result;
	}

	public static class StandardIgnoreFlagOutcome implements Outcome {
		
		private final BoardCoord fAttacker;
		private final BoardCoord fTarget;
		private final Hits hits; 
		private final boolean fIgnore;
		
		private StandardIgnoreFlagOutcome(BoardCoord attacker,
				BoardCoord target, Hits hits, boolean ignore) {
			fAttacker = attacker;
			fTarget = target;
			this.hits = hits;
			fIgnore = ignore;
		}
		
		public static Outcome newOutcome(BoardCoord attacker, BoardCoord target, Hits hits, boolean ignore) {
			return new StandardIgnoreFlagOutcome(attacker, target, hits, ignore);
		}

		@Override
		public void applyOutcome(BotAction action) {
			// Retreats are passed as 0 here; they are played by the StandardRetreat income that
			// nextIncome returns.
			action.respondToFlag(fIgnore);
			action.attackResult(fTarget, hits.getNbrCasualty(), 0);
		}

		@Override
		public double getOdds() {
			// Both alternatives report odds 1, because the reactive player picks one of them
			// rather than chance weighting them.
			return 1;
		}

		@Override
		public Income nextIncome(MMGameContext ctx, CoreRules rules) {
			int nbrRetreat = hits.getNbrRetreat();
			CoreBoard board = ctx.getBoard();
			Unit target = board.getUnit(fTarget);
			// No retreat is played when no unit is left at the target coordinate; the attacker
			// then simply continues attacking.
			if ((nbrRetreat > 0) && (target != null)) {
				return new StandardRetreat(fAttacker, fTarget, nbrRetreat);
			} else {
				return StandardAttack.newStandardAttackAgain(fAttacker);			
			}
		}

		
	}	
}
