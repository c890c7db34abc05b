/*
 * Builds the move choices for a set of activated units during the bot's search. getSubOutcomes
 * gets a scored set of destinations for each unit and sorts each set best score first. A stack
 * sorter then walks combinations of one destination per unit. Combinations where two units land on
 * the same square are dropped, and for the rest the combined-move planner is asked for a legal
 * order. If more than 5000 combinations clash, or the simulator times out, it adds one extra
 * outcome from a greedy algorithm that commits one unit at a time. SingleMoveIncome and
 * SingleMoveOutcome serve that greedy path. Every outcome replays its moves onto a BotAction.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.game.pb.PBBot;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.bot.BotActions;
import com.ralretia.mm.bot.OneUnitMove;
import com.ralretia.mm.bot.OneUnitMoveImpl;
import com.ralretia.mm.bot.Simulation;
import com.ralretia.mm.bot.SimulationImpl;
import com.ralretia.mm.bot.SimulationLogger;
import com.ralretia.mm.bot.Simulator;
import com.ralretia.mm.bot.SimulatorInfo;
import com.ralretia.mm.bot.SimulatorInfoImpl;
import com.ralretia.mm.bot.sstack.SCoord;
import com.ralretia.mm.bot.sstack.SStackSorter;
import com.ralretia.mm.bot.sstack.SStacks;
import com.ralretia.mm.bot.sstack.SStacksImpl;
import com.ralretia.mm.bot.strategy.Strategy;
import com.ralretia.mm.bot.tactic.CombinedMoves;
import com.ralretia.mm.bot.tactic.MoveQuest;
import com.ralretia.mm.bot.tactic.PathNode;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandardMove implements Income {
	private static final Logger log = LoggerFactory.getLogger(StandardMove.class);
	
	/**
	 * Copied from the caller, so later changes to the caller's collection do not reach it.
	 */
	private final List<BoardCoord> fActivated;
	private final int fMaxCount;
	private final int fMinCount;
	private final int fRatioPrune;
	private final Strategy fStrategy;
	private final CombinedMoves fCombinedMoves;
	private final SimulatorInfo fSimInfo;
	private final PBBot.BotConfig pbBotConfig;
	private final SimulationLogger simLogger;
	
	private StandardMove(Collection<BoardCoord> activated, Strategy strategy,
			CombinedMoves combinedMoves, SimulatorInfo simInfo, PBBot.BotConfig pbBotConfig, SimulationLogger simLogger) {
		fActivated = new ArrayList<BoardCoord>(activated);
		// Once more than 500 valid combinations have been counted, enumeration stops.
		fMaxCount = 500;
		// Ratio pruning only starts after more than 40 counted combinations.
		fMinCount = 40;
		// A combination stops the search when it trails the best value by more than 10 times the
		// gap between the best value and the best valid value.
		fRatioPrune = 10;
		fStrategy = strategy;
		fCombinedMoves = combinedMoves;
		fSimInfo = simInfo;
		this.pbBotConfig = pbBotConfig;
		this.simLogger = simLogger;
	}

	public static Income newIncome(Collection<BoardCoord> activated, Strategy strategy,
				 			       CombinedMoves combinedMoves, SimulatorInfo simInfo, PBBot.BotConfig pbBotConfig, SimulationLogger simLogger) {
		return new StandardMove(activated, strategy, combinedMoves, simInfo, pbBotConfig, simLogger);
	}
	
	/**
	 * Greedy fallback. It tries every single-unit move of every active unit (EXTRA skipped) on a
	 * clone, and rates each by simulating an attack phase. The best unit and move pair is written
	 * to playback. It then recurses from that pair's simulation with the unit removed. Each unit
	 * also has a stay-put outcome, so 3 units with 4 moves each cost 15 simulations, then 10, then
	 * 5.
	 */
	private void oneMoveAtATimeAlgo(Simulation parentSimulation, Collection<BoardCoord> active, BotAction playback) {
		assert(active.size() >= 1);
		double bestRating = Double.NaN;
		Simulation bestSimulation = null;
		BoardCoord bestUnit = null;
		Outcome bestOutcome = null;
		// All candidates in this round start from this one clone of the parent.
		Simulation firstUnitSimulation = parentSimulation.deepClone();
		for (BoardCoord unitPos:active) {
			if (unitPos == BoardCoord.EXTRA) continue;
			// Simulate the move of a unit
			Income singleMoveIncome = new SingleMoveIncome(unitPos);
			List<? extends Outcome> singleMoveOutcomes = firstUnitSimulation.getSubOutcomes(singleMoveIncome);
			for (Outcome singleMoveOutcome:singleMoveOutcomes) {
				// A fresh clone per outcome, so one tried move does not leak into the next.
				Simulation secondUnitSimulation = firstUnitSimulation.deepClone();
				singleMoveOutcome.applyOutcome(secondUnitSimulation.botAction());
				// simulate the rest
				SimulatorInfo subInfo = SimulatorInfoImpl.newSingle();
				PBBot.BotConfig botConfig = null;
				Income next = StandardAttack.newStandardAttack();
				PBSed.SimNode subSimNode = Simulator.simulateBotFriendly(null, secondUnitSimulation, next, botConfig, subInfo);
				
				// If simulation is better (or first)
				double rating = subSimNode.getRating();
				// The null test lets the first candidate win, since any comparison with the
				// starting NaN is false.
				if ((bestSimulation == null) || (rating > bestRating)) {
					bestRating = rating;
					bestSimulation = secondUnitSimulation;
					bestUnit = unitPos;
					bestOutcome = singleMoveOutcome;
				}
			}
		}
		if (bestOutcome != null) {
			bestOutcome.applyOutcome(playback);
		}
		if (active.size() >= 2) {
			// With at least two units there is always a unit left for the next round.
			Set<BoardCoord> stillActive = EnumSet.copyOf(active);
			stillActive.remove(bestUnit);
			oneMoveAtATimeAlgo(bestSimulation, stillActive, playback);
		}
	}
	
	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules) {
		List<Outcome> result = new ArrayList<Outcome>();
		
		// No activated units still yields one empty outcome, so the caller always has a choice.
		if (fActivated.size() == 0) {
			result.add(StandardMoveOutcome.newOutcomeFromActions(new ArrayList<PBBot.SubAction>()));
			return result;
		}
		
		// An EXTRA place holder among the activated units: no move.
		if(fActivated.contains(BoardCoord.EXTRA)) {
			result.add(StandardMoveOutcome.newOutcomeFromActions(new ArrayList<PBBot.SubAction>()));
			return result;
		}
		
		// This simulation is shared by the per-unit scoring and by the greedy fallback.
		final Simulation parentSimulation = SimulationImpl.newSimulation(ctx, ctx.getCurrentSide(), fStrategy, new ArrayList<>(), pbBotConfig);

		OneUnitMove oneUnitMove = OneUnitMoveImpl.newOneUnitMove(fCombinedMoves, fActivated, pbBotConfig);
		oneUnitMove.setSimLogger(simLogger);
		// Maps each unit's position to its reachable MoveQuests with an integer score. The key
		// order fixed below is the stack order used by index from here on.
		Map<BoardCoord, Map<MoveQuest, Integer>> individualMovesMap2 = oneUnitMove.individualMoveQuestMap(parentSimulation, fSimInfo);
		List<BoardCoord> individualMovesArray = new ArrayList<BoardCoord>(individualMovesMap2.keySet());
		int nbrStacks = individualMovesArray.size();
		assert(nbrStacks != 0): "simulating NOTHING make no sense";

		// Optimization to prune not fruitful moves
		List<List<MoveQuest>> sortedMovesArray = new ArrayList<List<MoveQuest>>();
		SStacksImpl.SStacksBuilder builder = new SStacksImpl.SStacksBuilder();
		for (int stackIndex = 0; stackIndex < nbrStacks; stackIndex++) {
			Map<MoveQuest, Integer> individualMoves = individualMovesMap2.get(individualMovesArray.get(stackIndex));
			List<MoveQuest> sortedMoves = new ArrayList<MoveQuest>(individualMoves.keySet());
			// Sorts by descending score: scores 7 and 3 give -(7-3) = -4, so the 7 move comes
			// first.
			Comparator<? super MoveQuest> comparator = new Comparator<MoveQuest>(){
				public int compare(MoveQuest bc1, MoveQuest bc2) {
					Map<MoveQuest, Integer> map = individualMoves;
					Integer v1 = map.get(bc1);
					Integer v2 = map.get(bc2);
					return -(v1-v2);
				}};
			Collections.sort(sortedMoves, comparator);
			sortedMovesArray.add(stackIndex, sortedMoves);
			int stackSize = individualMoves.size();
			// Position ii in the stack holds the score of sortedMoves[ii], so a sorter coordinate
			// maps straight back to a MoveQuest.
			int[] stack = new int[stackSize];
			for (int ii = 0; ii < stackSize; ii++) {
				stack[ii] = individualMoves.get(sortedMoves.get(ii));
			}
			builder.addStack(stack);
		}
		SStacks stacks = new SStacksImpl(builder);
		SStackSorter sorter = SStackSorter.Factory.newDefaultSStackSorter(stacks);

		// Filled with nulls so that set(stackIndex) below has a slot for each unit.
		List<List<BoardCoord>> multipleUnitMoves = new ArrayList<List<BoardCoord>>(nbrStacks);
		for (int stackIndex = 0; stackIndex < nbrStacks; stackIndex++) {
			multipleUnitMoves.add(null);
		}
		
		int count = 0;
		int endPointConflictCount = 0;
		boolean exitNow = false;
		// bestValue is the highest combination value seen so far; bestValidValue is the highest
		// for which a move order was found.
		int bestValidValue = Integer.MIN_VALUE;
		int bestValue = Integer.MIN_VALUE;
		while (sorter.next()) {
			Iterable<SCoord> coordList = sorter.getResults();
			int curValue = sorter.getResultsValue();
			if (curValue > bestValue) {
				bestValue = curValue;
			}
			for (SCoord coord:coordList) {
				// Check for endPoint conflicts
				Set<BoardCoord> endPointSet = EnumSet.noneOf(BoardCoord.class);
				Set<MoveQuest> moveQuests = new HashSet<MoveQuest>();
				for(int stackIndex = 0; stackIndex < nbrStacks; stackIndex++) {
					BoardCoord moveFrom = individualMovesArray.get(stackIndex);
					List<MoveQuest> sortedMoves = sortedMovesArray.get(stackIndex);
					int index = coord.getCoord(stackIndex);
					MoveQuest moveQuest = sortedMoves.get(index);
					List<BoardCoord> steps = new ArrayList<BoardCoord>();
					steps.add(moveFrom);
					steps.add(moveQuest.fTo);
					endPointSet.add(moveQuest.fTo);
					multipleUnitMoves.set(stackIndex, steps);
					moveQuests.add(moveQuest);
				}
				if (endPointSet.size() < nbrStacks) {
					endPointConflictCount++;
					// Further enumeration is abandoned and the greedy result is appended; outcomes
					// found earlier stay in the result.
					if ((endPointConflictCount > 5000) || (fSimInfo.isTimeout())) {
						log.warn("Move generic algo too slow, using alternate algo");
						BotActions actions = new BotActions();							
						oneMoveAtATimeAlgo(parentSimulation, fActivated, actions);
						StandardMoveOutcome extraMove = StandardMoveOutcome.newOutcomeFromActions(actions.getSubActions());
						result.add(extraMove);
						exitNow = true;
						break;							
					}
				}
				else {
					// A null order means the planner found no order for these moves. The
					// combination still counts toward count.
					Iterable<PathNode> iterable = fCombinedMoves.findMoveOrder(moveQuests);
					if (iterable != null ) {
						// Move order found. Save move order
						if (curValue > bestValidValue) {
							bestValidValue = curValue;
						}
						List<List<BoardCoord>> stepsList = new ArrayList<List<BoardCoord>>();
						for (PathNode pathNode:iterable) {
							stepsList.add(pathNode.pathList());
						}
						StandardMoveOutcome validMove = StandardMoveOutcome.newOutcomeFromListOfPath(stepsList);
						result.add(validMove);
					}					
					count++;
					// Long arithmetic keeps the gap finite while bestValidValue is still
					// Integer.MIN_VALUE. With no valid combination yet, that gap is huge, so ratio
					// pruning cannot fire. Example: with best 100 and best valid 90 the gap is 10,
					// so any value below 0 (a trail of more than 100) stops the search once count
					// exceeds 40.
					long bestValidDelta = (long) bestValue - bestValidValue;
					long curDelta = (long) bestValue - curValue;
					// Determine if we should stop
					if ((count > fMinCount) && (curDelta > fRatioPrune*bestValidDelta)) {
						// Current best is not variant worth pursuing. Stop
						exitNow = true;
						break;
					}
					if (count > fMaxCount) {
						log.debug("pruning at count > {}",fMaxCount);
						exitNow = true;
						break;
					}
				}
			}
			// The breaks above leave only the inner loop; this leaves the sorter loop.
			if (exitNow) break;
		}
		// If nothing valid was found, one empty outcome is returned.
		if (result.size() == 0) {
			result.add(StandardMoveOutcome.newOutcomeFromListOfPath(new ArrayList<List<BoardCoord>>()));
		}
		return result;
	}

	@Override
	public DecisionMaker getDecisionMaker() {
		return DecisionMaker.ACTIVE_PLAYER;
	}

	/**
	 * Holds the moves as a flat list of protobuf from/to steps, replayed in order.
	 */
	public static class StandardMoveOutcome implements Outcome {
		final List<PBMMSed.UserAction.Move> fMoves;
		private StandardMoveOutcome(List<PBMMSed.UserAction.Move> moves) {
			fMoves = moves;
		}
		/**
		 * A path of n squares becomes n-1 chained steps: [A,B,C] gives A→B then B→C. A one-square
		 * path adds nothing.
		 */
		public static StandardMoveOutcome newOutcomeFromListOfPath(List<List<BoardCoord>> moves) {	
			List<PBMMSed.UserAction.Move> moveActions = new ArrayList<PBMMSed.UserAction.Move>();
			for (List<BoardCoord> move : moves) {
				int stepCount = move.size();
				assert(stepCount > 0);
				if (stepCount > 0) {
					BoardCoord lastPos = move.get(0);
					for (int index = 1; index < stepCount; index++) {
						BoardCoord curPos = move.get(index);
						PBMMSed.UserAction.Move pbMove = PBMMSed.UserAction.Move.newBuilder().setFrom(lastPos.toPBBoardPos()).setTo(curPos.toPBBoardPos()).build();
						moveActions.add(pbMove);
						lastPos = curPos;
					}
				}
			}
			return new StandardMoveOutcome(moveActions);
		}
		/**
		 * Keeps only sub-actions that carry a move; all others are skipped.
		 */
		public static StandardMoveOutcome newOutcomeFromActions(Iterable<PBBot.SubAction> actions) {	
			List<PBMMSed.UserAction.Move> moveActions = new ArrayList<PBMMSed.UserAction.Move>();
			for (PBBot.SubAction pbAction : actions) {
				if (pbAction.hasMove()) {
					PBMMSed.UserAction.Move pbMove = pbAction.getMove();
					moveActions.add(pbMove);
				}
			}
			return new StandardMoveOutcome(moveActions);
		}
		@Override
		public String toString() {
			return fMoves.toString();
		}
		@Override
		public void applyOutcome(BotAction action) {
			for(PBMMSed.UserAction.Move pbMove : fMoves) {
				BoardCoord from = BoardCoord.fromPBBoardPos(pbMove.getFrom());
				BoardCoord to = BoardCoord.fromPBBoardPos(pbMove.getTo());
				action.move(from, to);
			}
		}
		@Override
		public double getOdds() {
			return 0.0;
		}
		@Override
		public Income nextIncome(MMGameContext ctx, CoreRules rules) {
			// No follow-up income is produced after this outcome.
			return null;
		}
	}

	public static class SingleMoveIncome implements Income {
		private final BoardCoord fOrigPos;
		
		public SingleMoveIncome(BoardCoord origPos) {
			fOrigPos = origPos;
		}
		
		/**
		 * For each reachable square it follows previous-coordinate links back until a coordinate
		 * has no entry in the map, then reverses them into a forward path. Example: C links to B,
		 * which links to A, and A has no entry, giving [B,C]. A final empty path is added as the
		 * stay-put choice.
		 */
		@Override
		public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules re) {
			List<Outcome> result = new ArrayList<Outcome>();
			CoreBoard board = ctx.getBoard();
			Unit unit = board.getUnit(fOrigPos);
			// The path is replayed from the unit's own coordinate.
			BoardCoord origPos = unit.getCoord();
			
			Map<BoardCoord, CoreRules.Move> coreMoves = re.computeMovement(board, unit);
			for (BoardCoord where:coreMoves.keySet()) {
				List<BoardCoord> moves = new ArrayList<BoardCoord>();
				for (BoardCoord curCoord = where; curCoord != null; ) {
					CoreRules.Move curCoreMove = coreMoves.get(curCoord);
					if (curCoreMove == null) break;
					moves.add(curCoord);
					curCoord = curCoreMove.getPreviousCoord();					
				}
				Collections.reverse(moves);
				result.add(new SingleMoveOutcome(origPos, moves));
			}
			result.add(new SingleMoveOutcome(origPos, new ArrayList<BoardCoord>()));
			return result;
		}

		@Override
		public DecisionMaker getDecisionMaker() {
			return DecisionMaker.ACTIVE_PLAYER;
		}
	}
	
	public static class SingleMoveOutcome implements Outcome {
		private final BoardCoord fOrigPos;
		private final List<BoardCoord> fMoves;
		
		public SingleMoveOutcome(BoardCoord origPos, List<BoardCoord> moves) {
			fOrigPos = origPos;
			fMoves = moves;
		}

		@Override
		public void applyOutcome(BotAction action) {
			// Chains the steps from the origin; an empty path applies nothing.
			BoardCoord prevPos = fOrigPos;
			for (BoardCoord curPos:fMoves) {
				action.move(prevPos, curPos);
				prevPos = curPos;
			}
		}

		@Override
		public double getOdds() {
			return 1.0;
		}

		@Override
		public Income nextIncome(MMGameContext ctx, CoreRules rules) {
			// After a single unit's move, the search continues with an attack phase.
			return StandardAttack.newStandardAttack();
		}
	}
}
