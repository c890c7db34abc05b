/*
 * Contract for rating moves unit by unit: for each unit position it returns a rating for every
 * MoveQuest, and an optional simulation logger can be set.
 */
package com.ralretia.mm.bot;

import com.ralretia.mm.bot.tactic.MoveQuest;
import com.ralretia.mm.coord.BoardCoord;

import java.util.Map;

public interface OneUnitMove {
	public void setSimLogger(SimulationLogger simLogger);
	Map<BoardCoord, Map<MoveQuest, Integer>> individualMoveQuestMap(Simulation parentSimulation, SimulatorInfo simInfo);
}
