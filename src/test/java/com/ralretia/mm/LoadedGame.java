package com.ralretia.mm;

import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.machine.MMMachine;
import com.ralretia.mm.machine.MMMachineImpl;
import com.ralretia.mm.unit.Unit;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A shipped scenario set up as the table sets it up: two players, a game context, a rules
 * engine and the board's tags and medals bound to it.
 */
class LoadedGame {

	final PBSed.SedScenario fSedScenario;
	final Scenario fScenario;
	final MMPlayerImpl fAxis = new MMPlayerImpl("axis");
	final MMPlayerImpl fAllies = new MMPlayerImpl("allies");
	final MMMachine fMachine;
	final MMRulesEngine fRules;

	LoadedGame(int scenarioId) {
		fSedScenario = ScenarioLoaderEngineImpl.newScenarioLoaderEngine().loadPBScenario(scenarioId);
		fScenario = SedFormat.importScenario(fSedScenario);
		fAxis.setSide(Side.AXIS);
		fAllies.setSide(Side.ALLIES);
		MMGameContext context = MMGameContextImpl.newGameContext(fScenario.firstSide(), fAxis, fAllies,
				Protobuf.CardContext.getDefaultInstance(), fScenario);
		fRules = MMRulesEngineImpl.newMMRulesEngine();
		fMachine = MMMachineImpl.newMachine(context, fRules);
		fScenario.getBoard().initialize(fRules, new Random(44));
		fScenario.bindVictoryAndMedalConditions(fRules);
	}

	CoreBoard board() {
		return fScenario.getBoard();
	}

	Unit unit(BoardCoord pos) {
		return board().getUnit(pos);
	}

	/**
	 * The hexes a unit steps through to reach destination, one move each, read back from the
	 * previous hexes of the computed movement.
	 */
	static List<BoardCoord> path(Map<BoardCoord, CoreRules.Move> moves, BoardCoord destination) {
		LinkedList<BoardCoord> result = new LinkedList<BoardCoord>();
		for (CoreRules.Move move = moves.get(destination); move != null; move = moves.get(move.getPreviousCoord())) {
			result.addFirst(move.getCoord());
		}
		return result;
	}

	/**
	 * The unit at pos starts its turn and is ordered, as a played card would order it.
	 */
	Unit order(BoardCoord pos) {
		Unit unit = unit(pos);
		unit.newTurn();
		unit.activate(true);
		return unit;
	}
}
