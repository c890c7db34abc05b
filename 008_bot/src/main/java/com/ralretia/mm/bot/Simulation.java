/*
 * Game state that the bot searches. Moves go through botAction, and Incomes expand into Outcomes
 * via getSubOutcomes and nextIncome. deepClone gives each branch its own copy, and the evaluate
 * methods score a state. OneUnitMoveImpl clones before every change it makes, so the parent
 * simulation stays usable for the next branch.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.bot.choice.activate.ActivateOutcome;
import com.ralretia.mm.bot.choice.activate.ActivationIncome;
import com.ralretia.mm.bot.strategy.Strategy;
import com.ralretia.mm.bot.tactic.CombinedMoves;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface Simulation {
	BotAction botAction();

	List<Outcome> getSubOutcomes(Income income);
	List<ActivateOutcome> getIndividualOutcomes(ActivationIncome individualAction);

	Income nextIncome(Outcome outcome);
	
	Simulation deepClone();
		
	ActivationIncome getActivationIncome();
	Income getMoveIncome(SimulatorInfo simInfo, SimulationLogger simLogger);
	Income getBattleIncome(BoardCoord lastAttacker);

	boolean isInvalidCard();
	
	/**
	 * Used in OneUnitMoveImpl on a fresh clone, with every ready unit except unitPos in toRemove.
	 */
	void removeUnitsAndActivateUnit(List<BoardCoord> toRemove, BoardCoord unitPos);
	
	void commitActivation();	
	
	PBSed.Evaluation evaluate();
	
	int evaluateCard();
	
	int evaluateAtCommitMove();

	CombinedMoves initializeCombinedMoves(Set<BoardCoord> readyUnitPositionSet);

	Strategy strategy();

	Collection<CardName> myCards();
}
