/*
 * Enumerates the probable results of a standard dice attack for the bot's choice tree.
 * getSubOutcomes counts how many die faces cause a retreat or a casualty on the target. It asks
 * DiceMath for the odds of every (casualty, retreat) pair over the thrown dice, and
 * adjustDiceThrowOdds folds pairs the board or the unit cannot absorb. Each pair becomes a
 * StandardAttackResultOutcome. An outcome applies its kills and retreats, then chains to the next
 * income: a flag-ignore choice, a retreat, taking ground or another attack by the same attacker.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.DiceMath;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.DiceResultImpl;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.core.HitsImpl;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * First fork for a standard attack: the results of the dice throw is a variety
 * of results with given odds
 */
public class StandardAttackResult implements Income {

	private final BoardCoord fAttacker;
	private final BoardCoord fTarget;
	private final int fNbrDice;

	public StandardAttackResult(BoardCoord attacker, BoardCoord target,
			int nbrDice) {
		fAttacker = attacker;
		fTarget = target;
		fNbrDice = nbrDice;
		// The number of dice must be positive; the assert only checks this when assertions are
		// enabled.
		assert fNbrDice > 0;
	}

	/**
	 * Adds to nbrRCFace the retreats and casualties that one die showing this face would inflict,
	 * multiplied by coef. Index 0 collects retreats and index 1 casualties. Terrain protection is
	 * left out here; it is carried separately into each outcome as the ignore-first-flag option.
	 */
	private static void diceEffect(CoreRules re, CoreBoard board,
			DiceFace face, Unit attacker, Unit target, int[] nbrRCFace,
			int coef) {
		DiceResult diceResult = DiceResultImpl.singleDie(face);
		Hits hits = re.computeHit(diceResult, attacker, target, null,
				TerrainOrObstacle.FlagProtection.noProtection, null);
		nbrRCFace[0] += coef * hits.getNbrRetreat();
		nbrRCFace[1] += coef * hits.getNbrCasualty();
	}

	/**
	 * Method that considers the situation where there are much more dice than
	 * members in the target (casualties killed are counted first) or there are
	 * much more dice than possible retreats for the final target (retreat
	 * becomes casualty after).
	 *
	 * If these conditions are not satisfied, nothing is done (the "standard
	 * dice algorithm" is fine); otherwise it gathers together dice thrown
	 * that end up with the same index
	 *
	 * @param diceThrowOdds
	 * @param re
	 * @param board
	 * @param target
	 * @param nbrDice
	 */
	public static void adjustDiceThrowOdds(List<DiceMath.DiceThrowOdd> diceThrowOdds,
			CoreRules re, CoreBoard board, Unit target, int nbrDice) {
		// Asking for a retreat tree with nbrDice retreats and no casualties gives back, in its
		// hits, how many retreats the board actually allows the target.
		CoreRules.RetreatTree retreatTree = re.computeRetreatTree(board, target,
				new HitsImpl(0, nbrDice));
		int maxRetreat = retreatTree.hits().getNbrRetreat();
		int nbrMembers = target.getRemainingUnitMembers();

		// Rebucketing is needed only when a throw could ask for more retreats than the board
		// allows or more casualties than the target has; otherwise the list is left exactly as it
		// came.
		if (nbrDice > maxRetreat || nbrDice > nbrMembers) {

			// one slot per (nbr c, nbr r) pair, each ranging from 0 to nbrDice
			int size = (nbrDice + 1) * (nbrDice + 1);
			double[] oddMap = new double[size];
			for (int ii = 0; ii < size; ii++) {
				oddMap[ii] = 0;
			}
			for (DiceMath.DiceThrowOdd diceThrowOdd : diceThrowOdds) {
				int newC;
				int newR;
				int delta = 0;
				// Each retreat beyond maxRetreat turns into one extra casualty.
				if (diceThrowOdd.fNbrR > maxRetreat) {
					delta = diceThrowOdd.fNbrR - maxRetreat;
				}
				// Casualties are capped at the remaining members, and a destroyed unit has nothing
				// left to retreat. Example with nbrDice 3, 2 members and maxRetreat 1: a throw of
				// 0 casualties and 3 retreats gives delta 2, so 2 casualties and 1 retreat. That
				// is capped to 2 casualties and 0 retreats, slot 2*4+0 = 8.
				if (diceThrowOdd.fNbrC >= nbrMembers) {
					// cannot exceed this
					newC = nbrMembers;
					newR = 0;
				} else {
					newC = diceThrowOdd.fNbrC + delta;
					newR = diceThrowOdd.fNbrR - delta;
					if (newC >= nbrMembers) {
						newC = nbrMembers;
						newR = 0;
					}
				}
				// Row-major slot index: casualties times (nbrDice + 1) plus retreats, so throws
				// that fold onto the same pair have their odds summed.
				int newIndex = newC * (nbrDice + 1) + newR;
				oddMap[newIndex] = oddMap[newIndex] + diceThrowOdd.fOdds;
			}
			// The caller's list is replaced in place, in slot order, keeping only pairs with
			// non-zero odds; the division and remainder undo the slot formula.
			diceThrowOdds.clear();
			for (int index = 0; index < size; index++) {
				double odds = oddMap[index];
				int nbrC = index / (nbrDice + 1);
				int nbrR = index % (nbrDice + 1);
				if (odds > 0) {
					diceThrowOdds.add(new DiceMath.DiceThrowOdd(nbrC, nbrR, odds));
				}
			}
		}

	}

	/**
	 * @see com.ralretia.mm.bot.choice.Income#getSubOutcomes(com.ralretia.mm.MMGameContext,
	 *      com.ralretia.mm.core.CoreRules)
	 */
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules re) {
		List<Outcome> result = new ArrayList<Outcome>();
		CoreBoard board = ctx.getBoard();
		Unit attacker = board.getUnit(fAttacker);
		Unit target = board.getUnit(fTarget);
		Hex targetHex = board.getHex(target.getCoord());
		TerrainOrObstacle.FlagProtection terrainProtection = targetHex.flagProtection(
				target.getSide(), target.getUnitType());

		int[] nbrRCFace = { 0, 0 }; // r , c

		// Infantry is counted twice and every other face once, so the totals are out of six faces.
		diceEffect(re, board, DiceFace.INFANTERY, attacker, target, nbrRCFace,
				2);
		diceEffect(re, board, DiceFace.ARMOR, attacker, target, nbrRCFace, 1);
		diceEffect(re, board, DiceFace.GRENADE, attacker, target, nbrRCFace, 1);
		diceEffect(re, board, DiceFace.STAR, attacker, target, nbrRCFace, 1);
		diceEffect(re, board, DiceFace.FLAG, attacker, target, nbrRCFace, 1);

		int nbrRetreatFace = nbrRCFace[0];
		int nbrCasualtyFace = nbrRCFace[1];

		// DiceMath turns the per-face counts into the odds of each (casualties, retreats) pair
		// over fNbrDice dice.
		List<DiceMath.DiceThrowOdd> diceThrowOdds = DiceMath.getDiceThrowOdds(
				fNbrDice, nbrRetreatFace, nbrCasualtyFace);
		int nbrMembers = target.getRemainingUnitMembers();
		adjustDiceThrowOdds(diceThrowOdds, re, board, target, fNbrDice);

		// Sorted in the natural order of DiceThrowOdd, so the outcomes come out in a fixed
		// sequence.
		Collections.sort(diceThrowOdds);
		for (DiceMath.DiceThrowOdd dtOdd : diceThrowOdds) {
			// After adjustment, a pair with retreats never wipes out the unit, and casualties
			// never exceed the remaining members.
			assert (dtOdd.fNbrR == 0) || (dtOdd.fNbrC < nbrMembers);
			assert dtOdd.fOdds >= 0.;
			assert dtOdd.fNbrC <= nbrMembers;
			// A pair whose casualties reach the remaining members eliminates the unit, which is
			// what lets nextIncome consider taking ground.
			boolean isDead = dtOdd.fNbrC >= nbrMembers;
			if (dtOdd.fOdds > 0) {
				// Only terrain giving mayIgnoreFirstFlag passes true, which routes retreats
				// through the reactive player's flag choice.
				result.add(new StandardAttackResultOutcome(fAttacker, fTarget,
						isDead, dtOdd.fNbrC, dtOdd.fNbrR, dtOdd.fOdds,
						terrainProtection == TerrainOrObstacle.FlagProtection.mayIgnoreFirstFlag));
			}
		}

		return result;
	}

	/**
	 * @see com.ralretia.mm.bot.choice.Income#getDecisionMaker()
	 */
	@Override
	public DecisionMaker getDecisionMaker() {
		return DecisionMaker.DICE;
	}

	/**
	 * One (kills, retreats) result of the throw together with its probability.
	 */
	public static class StandardAttackResultOutcome implements Outcome {

		private final BoardCoord fAttacker;
		private final BoardCoord fTarget;
		private final int fNbrKill;
		private final int fNbrRetreat;
		private final double fOdds;
		private final boolean fIsDead;
		private final boolean fCanIgnoreFirstFlag;

		public StandardAttackResultOutcome(BoardCoord attacker,
				BoardCoord target, boolean isDead, int nbrKill, int nbrRetreat,
				double odds, boolean canIgnoreFirstFlag) {
			super();
			fAttacker = attacker;
			fTarget = target;
			fNbrKill = nbrKill;
			fNbrRetreat = nbrRetreat;
			fOdds = odds;
			fIsDead = isDead;
			fCanIgnoreFirstFlag = canIgnoreFirstFlag;
		}

		/**
		 * @see com.ralretia.mm.bot.choice.Income.Outcome#applyOutcome(com.ralretia.mm.bot.BotAction)
		 */
		@Override
		public void applyOutcome(BotAction action) {
			action.attackResult(fTarget, fNbrKill, fNbrRetreat);
		}

		/**
		 * @see com.ralretia.mm.bot.choice.Income.Outcome#getOdds()
		 */
		@Override
		public double getOdds() {
			return fOdds;
		}

		@Override
		public Income nextIncome(MMGameContext ctx, CoreRules re) {
			Income result = null;
			// Retreats come first. If the terrain lets the target ignore its first flag, the
			// reactive player makes that choice before any retreat is played.
			if (fNbrRetreat > 0) {
				if (fCanIgnoreFirstFlag) {
					result = StandardIgnoreFlag.newIncomeWithHits(fAttacker,
							fTarget, new HitsImpl(fNbrKill, fNbrRetreat));
				} else {
					result = new StandardRetreat(fAttacker, fTarget, fNbrRetreat);
				}
			} else {
				if (fIsDead && fAttacker != BoardCoord.EXTRA) { // EXTRA is a place holder, not a unit on the board
					CoreBoard board = ctx.getBoard();
					// Ground is taken only when the target was eliminated and the rules allow the
					// attacker to move in; otherwise the attacker goes on attacking.
					boolean canTakeGround = re.canTakeGround(board,
							board.getUnit(fAttacker), fTarget);
					if (canTakeGround) {
						return new StandardTakeGround(fAttacker, fTarget);
					} else {
						return StandardAttack.newStandardAttackAgain(fAttacker);
					}
				} else {
					result = StandardAttack.newStandardAttackAgain(fAttacker);
				}
			}
			return result;
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("(kill: ");
			buffer.append(fNbrKill);
			buffer.append(" ,retreat: ");
			buffer.append(fNbrRetreat);
			buffer.append(")");
			return buffer.toString();
		}

	}

}
