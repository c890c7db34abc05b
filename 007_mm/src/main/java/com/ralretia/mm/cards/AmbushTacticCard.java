/*
 * Picks, for one side, the attacker/target unit pairs that this card ranks highest, and answers
 * queries against that stored list. Once registerEvent has added the card as a listener, it
 * re-evaluates whenever a unit dies or moves and when the phase becomes NEXT_BATTLE. Each
 * evaluation chooses a scoring strategy from how far each side is from its medal target. It then
 * scores every eligible pair of one of the side's units and an adjacent opponent, and replaces the
 * candidates list with the top pairs. match, getAttackersFor and isCandidateEmpty only read that
 * list, so they reflect the last evaluation.
 */
package com.ralretia.mm.cards;

import com.ralretia.mm.DiceMath;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.tactic.AbstractTacticCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.event.PhaseChangeEvent;
import com.ralretia.mm.event.PhaseChangeListener;
import com.ralretia.mm.event.UnitDeathEvent;
import com.ralretia.mm.event.UnitDeathListener;
import com.ralretia.mm.event.UnitMoveEvent;
import com.ralretia.mm.event.UnitMoveListener;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.medal.MedalItem;
import com.ralretia.mm.tags.TagItem;
import com.ralretia.mm.unit.Unit;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

public class AmbushTacticCard extends AbstractTacticCard implements UnitDeathListener, UnitMoveListener, PhaseChangeListener {

	/**
	 * Each evaluate call replaces this list rather than changing it in place. It starts empty, so
	 * isCandidateEmpty is true until the first evaluation.
	 */
	private List<Candidate> candidates = Lists.newArrayList();
	
	@Override
	public CardName cardName() {
		return CardName.ambush;
	}


	@Override
	public boolean canActivate(MMGameContext ctx, BoardCoord pos) {
		return false;
	}

	public void endTurn(MMGameContext ctx) {
		
	}

	/**
	 * One scored attacker/target pair; the two-argument constructor leaves score and killOdds at
	 * 0.
	 */
	private static class Candidate {
		private Unit attacker;
		private Unit target;
		private int score;
		private double killOdds;
		
		public Candidate(Unit target, Unit attacker) {
			this.target = target;
			this.attacker = attacker;
		}
		
		public Candidate(Unit target, Unit attacker, int score, double killOdds) {
			this.target = target;
			this.attacker = attacker;
			this.killOdds = killOdds;
			this.score = score;
		}
		
		public int getScore() {
			return score;
		}
		
		public double getKillOdds() {
			return killOdds;
		}
		/**
		 * Coordinates are read from the units on each call, so they follow a unit that has moved
		 * since it was scored.
		 */
		public BoardCoord getTarget() {
			return target.getCoord();
		}
		
		public BoardCoord getAttacker() {
			return attacker.getCoord();
		}
	}
	
	public void evaluate(CoreRules rules) {
		evaluate(rules.getGameContext().getCurrentSide(), rules);
	}
	
	public void evaluate(Side side, CoreRules rules) {
		// A null side falls back to the context's current side.
		candidates = evaluateStrategy(side == null ? rules.getGameContext().getCurrentSide() : side, rules);
	}
	
	// Keeps the best-scoring attacker/target pairs; ties on score are broken by kill odds.
	private List<Candidate> evaluateCandidate(Side side, CoreRules rules, AmbushEvaluator evaluator) {
		MMGameContext ctx = rules.getGameContext();
		CoreBoard board = ctx.getBoard();
		int maxScore = Integer.MIN_VALUE, score;
		// The first qualifying pair is accepted because the list is empty, whatever these starting
		// maxima are.
		double maxKillOdds = Double.MIN_NORMAL, killOdds;
		List<Candidate> candidates = Lists.newArrayList();
		for (Unit attacker : board.getUnits(side)) {
			// A unit qualifies if it is activated and has either not battled this turn or may
			// battle again.
			if ((!attacker.hasBattledInTurn() || attacker.canBattleAgainInTurn()) &&
				attacker.activated()) {
					List<Unit> adjacentsUnits = board.getAdjacentOpponents(attacker) ;
					for (Unit target : adjacentsUnits) {
						// The target's hex must allow the target's unit type to launch an attack,
						// and the dice count computed with target first and attacker second must
						// be positive.
						if (board.getHex(target).canLaunchAttack(target.getUnitType())) {
							int ambushDicePower = rules.computeDiceNb(board, target, attacker);
							if (ambushDicePower > 0) {
								score = evaluator.score(attacker, target);
								// A pair wins when the list is empty, when its score beats
								// maxScore, or when it ties maxScore with kill odds at least
								// maxKillOdds; a lower score never wins.
								boolean winner = candidates.size() == 0;
								if (candidates.size() > 0) {
									if (score >= maxScore) {
										winner = score == maxScore ? evaluator.killOdds(attacker, target) >= maxKillOdds : true;
									}
								}
								if (winner) {
									killOdds = evaluator.killOdds(attacker, target);
									// Either a higher score or higher kill odds empties the list
									// before adding, and both maxima move to this pair. Example:
									// with (score 2, odds 0.3) kept, another (2, 0.3) is appended;
									// then (3, 0.1) clears both and becomes the sole entry,
									// leaving maxKillOdds at 0.1.
									if (score > maxScore) candidates.clear();
									if (killOdds > maxKillOdds) candidates.clear();
									maxScore = score;
									maxKillOdds = killOdds;
									candidates.add(new Candidate(target, attacker, score, killOdds));
								}
							}	
						}
					}
			}
		}
		return candidates;
	}
	
	private List<Candidate> evaluateStrategy(Side side, CoreRules rules) {
		// MiddleGameEvaluator is used when neither side is one medal from its target; both sides
		// being one medal away takes precedence over either side alone.
		AmbushEvaluator evaluator = new MiddleGameEvaluator(side, rules);
		if (isSideOnePointOfMatch(side, rules.getGameContext()) &&
			isSideOnePointOfMatch(side.opponent(), rules.getGameContext())) {
			evaluator = new AttackerDefenserOnePointEvaluator(side, rules);
		} else if (this.isSideOnePointOfMatch(side, rules.getGameContext())) {
			evaluator = new AttackerOnePointEvaluator(side, rules);
		} else if (isSideOnePointOfMatch(side.opponent(), rules.getGameContext())) {
			evaluator = new DefenserOnePointEvaluator(side, rules);
		}
		return evaluateCandidate(side, rules, evaluator);
	}
	
	private boolean isSideOnePointOfMatch(Side side, MMGameContext ctx) {
		return isSideSomePointOfMatch(1, side, ctx);
	}
	// True when the side is exactly the given number of medals away from winning.
	private boolean isSideSomePointOfMatch(int points, Side side, MMGameContext ctx) {
		// Example: with 6 medals needed, a player scoring 5 is one point away and a player scoring
		// 4 is two away.
		return ctx.getPlayer(side).getScore() == ctx.getScenario().getPlayerSetup(side).getMedals() - points;
	}
	@Override
	public boolean skipMove(MMGameContext ctx) {
		return false;
	}
	
	public boolean isCandidateEmpty() {
		return candidates.size() == 0;
	}
	
	/**
	 * True when any current candidate's attacker and target coordinates equal the given units'
	 * coordinates under ==.
	 */
	public boolean match(final Unit attackerUnit, final Unit targetUnit) {
		return Iterables.any(candidates, new Predicate<Candidate>(){

			@Override
			public boolean apply(Candidate input) {
				return attackerUnit.getCoord() == input.getAttacker() &&
					   targetUnit.getCoord() == input.getTarget();
			}});
	}
	
	/**
	 * Same test as the Unit overload, but with the coordinates passed in directly.
	 */
	public boolean match(final BoardCoord attacker, final BoardCoord target) {
		return Iterables.any(candidates, new Predicate<Candidate>(){

			@Override
			public boolean apply(Candidate input) {
				return attacker == input.getAttacker() &&
					   target == input.getTarget();
			}});
	}

	@Override
	public void registerEvent(MMRulesEngine engine) {
		// All three listeners lead to evaluate, keeping candidates current as the board changes;
		// unregisterEvent removes the same three.
		engine.addDeathListener(this);
		engine.addMoveListener(this);
		engine.addPhaseChangeListener(this);
	}


	@Override
	public void unregisterEvent(MMRulesEngine engine) {
		engine.removeDeathListener(this);
		engine.removeMoveListener(this);
		engine.removePhaseChangeListener(this);
	}
	
	@Override
	public void unitDied(UnitDeathEvent e) {
		evaluate(e.rulesEngine());
	}


	@Override
	public void unitMoved(UnitMoveEvent e) {
		evaluate(e.rulesEngine());
	}
	
	/**
	 * Strategy used by evaluateCandidate: score ranks pairs and killOdds breaks ties on score.
	 */
	private interface AmbushEvaluator {
		public int score(Unit attacker, Unit target);
		public double killOdds(Unit attacker, Unit target);
	}
	
	private class DefenserOnePointEvaluator implements AmbushEvaluator {
		
		private CoreRules rules;
		private CoreBoard board;
		private Side side;
		private MMGameContext ctx;
		
		public DefenserOnePointEvaluator(Side side, CoreRules rules) {
			this.board = rules.getGameContext().getBoard();
			this.rules = rules;
			this.side = side;
			this.ctx = rules.getGameContext();
		}
		
		@Override
		public int score(Unit attacker, Unit target) {
			// Counts the dice rolled from target toward attacker, minus the attacker's remaining
			// members. A gizmo on the target's hex adds 1, but only when this side is two medals
			// away.
			int score = rules.computeDiceNb(board, target, attacker) - attacker.getRemainingUnitMembers();
			if (isSideSomePointOfMatch(2, side, ctx)) {
				score += isMedal(board, target.getCoord()) ? 1 : 0;
			}
			return score;
		}

		@Override
		public double killOdds(Unit attacker, Unit target) {
			// Kill odds of that same roll against the attacker's remaining members, with the
			// attacker's type supplying the first argument.
			return DiceMath.getKillOdds(typeToDiceFaceNb(attacker), rules.computeDiceNb(board, target, attacker), attacker.getRemainingUnitMembers());
		}
		
	}
	
	private class AttackerOnePointEvaluator implements AmbushEvaluator {
		
		private CoreRules rules;
		private CoreBoard board;
		private Side side;
		private MMGameContext ctx;
		
		AttackerOnePointEvaluator(Side side, CoreRules rules) {
			this.board = rules.getGameContext().getBoard();
			this.rules = rules;
			this.side = side;
			this.ctx = rules.getGameContext();
		}
		
		@Override
		public int score(Unit attacker, Unit target) {
			// Uses the opposite direction: dice from attacker to target, minus the target's
			// remaining members. A permanent medal also counts as a gizmo, so it adds 3. For
			// example, 3 dice against 2 members on a permanent medal scores 3 - 2 + 1 + 2 = 4.
			int score = rules.computeDiceNb(board, attacker, target) - target.getRemainingUnitMembers();
			score += (isMedal(board, target.getCoord()) ? 1 : 0) +
					  (isPermanentMedal(board, target.getCoord()) ? 2 : 0);
			return score;
		}

		@Override
		public double killOdds(Unit attacker, Unit target) {
			return DiceMath.getKillOdds(typeToDiceFaceNb(target), rules.computeDiceNb(board, attacker, target), target.getRemainingUnitMembers());
		}
		
	}
	
	private class AttackerDefenserOnePointEvaluator implements AmbushEvaluator {
		
		private CoreRules rules;
		private CoreBoard board;
		private Side side;
		private MMGameContext ctx;
		
		AttackerDefenserOnePointEvaluator(Side side, CoreRules rules) {
			this.board = rules.getGameContext().getBoard();
			this.rules = rules;
			this.side = side;
			this.ctx = ctx;
		}
		
		@Override
		public int score(Unit attacker, Unit target) {
			int scoreCounterAttack = rules.computeDiceNb(board, target, attacker) - attacker.getRemainingUnitMembers();
			int scoreDefense = rules.computeDiceNb(board, attacker, target) - target.getRemainingUnitMembers();
			// The medal bonus of 1 applies only when the target stands on a gizmo and the computed
			// kill odds against it are exactly zero.
			int scoreMedal = isMedal(board, target.getCoord()) &&
							 DiceMath.getKillOdds(typeToDiceFaceNb(target), rules.computeDiceNb(board, attacker, target), target.getRemainingUnitMembers()) == 0 ? 1 : 0;
			int score = scoreCounterAttack + scoreDefense + scoreMedal;
			return score;
		}

		@Override
		public double killOdds(Unit attacker, Unit target) {
			// Returning 0 keeps every pair that ties on score. The first winner sets maxKillOdds
			// to 0, so 0 >= maxKillOdds holds for each later tie.
			return 0;
		}
		
	}
	
	private class MiddleGameEvaluator implements AmbushEvaluator {
	
		private CoreRules rules;
		private CoreBoard board;
		private Side side;
		private MMGameContext ctx;
		
		MiddleGameEvaluator(Side side, CoreRules rules) {
			this.board = rules.getGameContext().getBoard();
			this.rules = rules;
			this.side = side;
			this.ctx = rules.getGameContext();
		}
		
		@Override
		public int score(Unit attacker, Unit target) {
			// Sums both directions of the exchange, then adds 1 for any gizmo and another 1 when
			// it is a permanent medal, so a permanent medal adds 2.
			int scoreCounterAttack = rules.computeDiceNb(board, target, attacker) - attacker.getRemainingUnitMembers();
			int scoreDefense = rules.computeDiceNb(board, attacker, target) - target.getRemainingUnitMembers();
			int scoreMedal = (isMedal(board, target.getCoord()) ? 1 : 0) +
							 (isPermanentMedal(board, target.getCoord()) ? 1 : 0);
			int score = scoreCounterAttack + scoreDefense + scoreMedal;
			return score;
		}

		@Override
		public double killOdds(Unit attacker, Unit target) {
			// As with the combined one-point evaluator, every pair that ties on score stays in the
			// list.
			return 0;
		}
		
	}
	
	private boolean isMedal(CoreBoard board, BoardCoord coord) {
		// True for any tag item at the coordinate, whether or not it is a medal.
		return board.getGizmo(coord) != null; 
	}
	
	private boolean isPermanentMedal(CoreBoard board, BoardCoord coord) {
		// Only a MedalItem whose asMedal result is non-null and not temporary counts; any other
		// tag, or an empty hex, gives false.
		TagItem tagItem = board.getGizmo(coord);
		if (tagItem == null) return false;
		if (!(tagItem instanceof MedalItem)) return false;
		Medal medal = ((MedalItem) tagItem).asMedal();
		if (medal == null) return false;
		return !medal.isTemporary();
	}
	
	private int typeToDiceFaceNb(Unit unit) {
		// Infantry maps to 3, armor to 2 and every other type to 1; the result is the first
		// argument to DiceMath.getKillOdds.
		switch (unit.getUnitType()) {
			case INFANTRY: return 3;
			case ARMOR : return 2;
		default: return 1; 
		}
	}

	public Iterable<BoardCoord> getAttackersFor(Unit target) {
		// Filters candidates to those whose target coordinate is this target's coordinate under
		// ==, then maps each one to its attacker coordinate. The Guava views are lazy over the
		// list held now. A later evaluate assigns a new list, which this view does not see.
		final BoardCoord unitCoord = target.getCoord();
		return Iterables.transform(
				Iterables.filter(candidates, new Predicate<Candidate>(){
					@Override
					public boolean apply(Candidate input) {
						return unitCoord == input.getTarget();
					}
					
				}), new Function<Candidate, BoardCoord>(){
					@Override
					public BoardCoord apply(Candidate input) {
						return input.getAttacker();
					}});
	}

	@Override
	public void phaseChanged(PhaseChangeEvent e) {
		// Only NEXT_BATTLE triggers re-evaluation; other phase changes keep the current
		// candidates.
		if (e.getPhase() == RoundPhase.NEXT_BATTLE) {
			evaluate(e.rulesEngine());
		}
	}
}
