/*
 * Rates each unit's moves in isolation. individualMoveQuestMap clones the parent simulation once
 * per unit and passes the other units to removeUnitsAndActivateUnit. evaluateOneUnitMoves keeps
 * the MoveQuests that CombinedMoves can carry out, and evaluateOneUnitMove plays the shortest path
 * for each of them on a further clone before running Simulator.simulateBotFriendly with a standard
 * attack as the next income. The SimulatorInfo maxCount budget is split evenly at each level
 * through pushSubInfo and pullSubInfo. Each finished branch is sent to the SimulationLogger when
 * one has been set.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBBot;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.bot.choice.StandardAttack;
import com.ralretia.mm.bot.tactic.CanMove;
import com.ralretia.mm.bot.tactic.CombinedMoves;
import com.ralretia.mm.bot.tactic.MoveQuest;
import com.ralretia.mm.bot.tactic.PossibleMoves;
import com.ralretia.mm.coord.BoardCoord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OneUnitMoveImpl implements OneUnitMove, TreeNodeLogger {
	private final static Logger log = LoggerFactory.getLogger(OneUnitMoveImpl.class);

	private final CombinedMoves combinedMoves;
	private final Collection<BoardCoord> unitList;
	
	private SimulationLogger simLogger;
	private final PBBot.BotConfig pbBotConfig;

	
	/**
	 * Positions equal to BoardCoord.EXTRA are dropped, and the rest are copied into this object's
	 * own list.
	 */
	private OneUnitMoveImpl(CombinedMoves combinedMoves, Collection<BoardCoord> unitList, PBBot.BotConfig pbBotConfig) {
		this.pbBotConfig = pbBotConfig;

		this.combinedMoves = combinedMoves;
		this.unitList = new ArrayList<BoardCoord>();
		for (BoardCoord unitPos : unitList) {
			if (unitPos == BoardCoord.EXTRA) {
				continue;
			}
			this.unitList.add(unitPos);
		}
	}

	public static OneUnitMove newOneUnitMove(CombinedMoves combinedMoves, Collection<BoardCoord> unitList, PBBot.BotConfig pbBotConfig) {
		return new OneUnitMoveImpl(combinedMoves, unitList, pbBotConfig);
	}

	@Override
	public void setSimLogger(SimulationLogger simLogger) {
		this.simLogger = simLogger;
	}
	
	@Override
	public Map<BoardCoord, Map<MoveQuest, Integer>> individualMoveQuestMap(Simulation parentSimulation, SimulatorInfo simInfo) {
		Map<BoardCoord, Map<MoveQuest, Integer>> result = new EnumMap<BoardCoord, Map<MoveQuest,Integer>>(BoardCoord.class);
		int nbrOutcomes = unitList.size();
		int maxCount = simInfo.getMaxCount();
		// Each unit gets an equal share of the budget; maxCount 90 with 3 units gives 30 each.
		int subMaxCount = maxCount / nbrOutcomes;

		for (BoardCoord unitPos : unitList) {
			
			List<BoardCoord> toRemove = new ArrayList<BoardCoord>();
			Set<BoardCoord> allMoveable = EnumSet.noneOf(BoardCoord.class);
			
			
			// Every other unit is both removed from this unit's clone and passed to canMove as
			// allMoveable.
			for (BoardCoord toRemovePos : unitList) {
				if (! toRemovePos.equals(unitPos)) {
					toRemove.add(toRemovePos);
					allMoveable.add(toRemovePos);
				}
			}
		
			Simulation oneUnitSimulation = parentSimulation.deepClone();			
			oneUnitSimulation.removeUnitsAndActivateUnit(toRemove, unitPos);
			SimulatorInfo subInfo = simInfo.pushSubInfo(nbrOutcomes, 1.0, "OneUnitMoves", subMaxCount);

			BotActions actions = new BotActions();
			// The activation comes first in the actions, so each logged branch shows which unit it
			// rated.
			actions.activate(unitPos);
			Map<MoveQuest, Integer> evaluation = evaluateOneUnitMoves(oneUnitSimulation, unitPos, allMoveable, subInfo, actions);

			simInfo.pullSubInfo(subInfo);
			// No SimNode is passed here, so this log entry gets rating 0.
			simLog(simInfo, subInfo, null, actions);
 
			result.put(unitPos, evaluation);
		}
		
		return result;
	}

	private static class MyMoveData {
		private final MoveQuest moveQuest; 
		private final List<CanMove> list;
		
		private MyMoveData(MoveQuest moveQuest, List<CanMove> list) {
			this.moveQuest = moveQuest;
			this.list = list;
		}
	}
	
	private Map<MoveQuest, Integer> evaluateOneUnitMoves(Simulation parentSimulation, BoardCoord unitPos, Set<BoardCoord> allMoveable, SimulatorInfo simInfo, BotActions actions) { 
		Map<MoveQuest, Integer> result = new HashMap<MoveQuest, Integer>();

		PossibleMoves possibleMovesFrom = combinedMoves.getPossibleMoves(unitPos);
		List<MyMoveData> outcomes = new ArrayList<MyMoveData>();
		
		for (MoveQuest moveQuest : possibleMovesFrom.moveQuests()) {
			// Each quest is tested alone, and it is kept only if paths are returned for its origin
			// square.
			Map<BoardCoord, List<CanMove>> canMoveList = combinedMoves.canMove(Collections.nCopies(1, moveQuest), allMoveable);
			if (canMoveList != null) {
				List<CanMove> list = canMoveList.get(moveQuest.fFrom);
				if (list != null && list.size() > 0) {
					outcomes.add(new MyMoveData(moveQuest, list));
				}
			}
		}
		
		int nbrOutcomes = outcomes.size();
		int maxCount = simInfo.getMaxCount();
		// Guards the division when no quest is possible. Otherwise maxCount 100 with 3 quests
		// gives 33 each, and the remainder is not used.
		int subMaxCount = nbrOutcomes > 0 ? maxCount / nbrOutcomes : maxCount;
		int moveIndex = 0;
		for (MyMoveData outcome : outcomes) {
			// The timeout is checked only from the second quest onward, so at least one possible
			// quest is always rated. Quests skipped after a timeout are absent from the result
			// map.
			if ((moveIndex >= 1) && simInfo.isTimeout()) {
				break;
			}
			moveIndex++;
			SimulatorInfo subInfo = simInfo.pushSubInfo(nbrOutcomes, 1.0, "OneUnitMove", subMaxCount);
			// Each branch gets its own BotActions, built from the activation actions, so moves
			// logged for one quest do not end up in another branch's log.
			BotActions subActions = BotActions.fromActions(actions);
			PBSed.SimNode simNode = evaluateOneUnitMove(parentSimulation, outcome.moveQuest, subInfo, outcome.list, subActions);
			simInfo.pullSubInfo(subInfo);
			
			simLog(simInfo, subInfo, simNode, subActions);	

			// The rating is truncated toward zero: 12.7 becomes 12, and -3.9 becomes -3.
			result.put(outcome.moveQuest, (int) simNode.getRating());
		}
		
		return result;
	}

	private PBSed.SimNode evaluateOneUnitMove(Simulation parentSimulation, MoveQuest moveQuest, SimulatorInfo simInfo, List<CanMove> list, BotActions actions) {
		
		// Picks the path with the fewest squares, keeping the first one on a tie. The caller only
		// passes non-empty lists.
		CanMove bestCanMove = null;
		int bestNbrSteps = 0;
		for (CanMove canMove : list) {
			int nbrSteps = canMove.pathList().size();
			if (bestCanMove == null || nbrSteps < bestNbrSteps) {
				bestCanMove = canMove;
				bestNbrSteps = bestCanMove.pathList().size();
			}
		}
		assert bestCanMove != null;

		Simulation subSimulation = parentSimulation.deepClone();
		BoardCoord from = null;
		// The path starts at the unit's own square, so [A,B,C] becomes the moves A→B and B→C.
		// These are applied both to the clone and to the logged actions.
		for (BoardCoord pos : (bestCanMove).pathList()) {
			if (from != null) {
				subSimulation.botAction().move(from, pos);
				actions.move(from, pos);
			}
			from = pos;
		}

		// The simulation runs with its own single SimulatorInfo, which is then folded into the
		// caller's.
		SimulatorInfo subInfo = SimulatorInfoImpl.newSingle();
		Income next = StandardAttack.newStandardAttack();
		PBSed.SimNode subSimNode = Simulator.simulateBotFriendly(this, subSimulation, next, pbBotConfig, subInfo);
		simInfo.pullSubInfo(subInfo);
		
		return subSimNode;
	}
	
	private void simLog(SimulatorInfo parentInfo, SimulatorInfo subInfo, PBSed.SimNode simNode, BotActions actions) {
		
		// Nothing is built when no logger has been set.
		if (simLogger != null) {
			PBSed.SimLog.Builder logBuilder = PBSed.SimLog.newBuilder();
			parentInfo.fillParentSimLog(logBuilder);
			subInfo.fillChildSimLog(logBuilder);
			logBuilder.setType(PBSed.SimNode.Type.ME);
			if (simNode != null) {
				logBuilder.setRating(simNode.getRating());
			} else {
				logBuilder.setRating(0.0);
			}
			if (simNode != null && simNode.hasEvaluation()) {
				logBuilder.setEvaluation(simNode.getEvaluation());
			}
			
			if (actions != null) {
				for (PBMMSed.Action pbAction : actions) {
					logBuilder.addAction(pbAction);
				}
			}
			
			simLogger.log(logBuilder.build());
		}
	}

	@Override
	public void logTreeNode(SimulatorInfo recursInfo, SimulatorInfo subInfo, PBSed.SimNode.Type uphill, double odds,
			Income nextIncome, Outcome outcome, PBSed.SimNode simNode) {
		BotActions actions = new BotActions();
		outcome.applyOutcome(actions);
	}

	
}
