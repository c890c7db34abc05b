/*
 * Plays one allied turn of scenario 6158 twice. The first time the rules engine changes the board
 * while the same steps are written to its action log. The second time that log is fed to a new
 * action processor built from the same scenario message. Both boards must then agree on units,
 * their members and the hex stacks.
 */
package com.ralretia.mm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.Actions;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.HitsImpl;
import com.ralretia.mm.unit.Unit;

import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

public class ReplayTest {

	/**
	 * Keys each unit by coordinate and unit name and maps it to its remaining members, so the two
	 * boards compare whatever the order of their unit lists.
	 */
	private static Map<String, Integer> units(Protobuf.Board board) {
		Map<String, Integer> result = new TreeMap<String, Integer>();
		for (Protobuf.Unit unit : board.getUnitList()) {
			result.put(unit.getUnitData().getCoord() + " " + unit.getOrigUnit().getUnitName(), unit.getUnitData().getMembers());
		}
		return result;
	}

	@Test
	public void recordedTurnReplaysToTheSameBoard() {
		LoadedGame game = new LoadedGame(6158);
		MMRulesEngine rules = game.fRules;
		CoreBoard board = game.board();
		Actions actions = rules.actions();

		// the allied turn as the table plays it, recording each step
		actions.newTurn(Side.ALLIES, 1, null, null);
		actions.playCard(CardName.attack_right, false);
		for (Unit unit : board.getUnits()) {
			unit.newTurn();
		}
		Unit tank = game.order(BoardCoord.L3);
		actions.activate(BoardCoord.L3);
		actions.commitActivate();
		Map<BoardCoord, CoreRules.Move> moves = rules.computeMovement(board, tank);
		for (BoardCoord step : LoadedGame.path(moves, BoardCoord.k6)) {
			// Each step is logged from the tank's hex before rules.move changes it, so the log
			// holds from-to pairs in path order.
			actions.move(tank.getCoord(), step);
			rules.move(board, tank, step);
		}
		actions.commitMove();

		Unit enemy = game.unit(BoardCoord.K7);
		actions.attack(BoardCoord.k6, BoardCoord.K7, false, false, false);
		rules.attack(board, tank, enemy, false, false);
		// The engine call changes the board, and the action that follows records the same result
		// for the replay.
		rules.applyCasualties(BoardCoord.K7, 2);
		actions.attackResult(BoardCoord.K7, 2, 1);
		rules.retreat(rules.computeRetreatTree(board, enemy, new HitsImpl(2, 1)).retreatPath(BoardCoord.k8));
		actions.retreat(BoardCoord.K7, BoardCoord.k8);
		rules.takeGround(board, tank, BoardCoord.K7);
		actions.takeGround(BoardCoord.k6, BoardCoord.K7);

		actions.attack(BoardCoord.K7, BoardCoord.k8, false, true, false);
		rules.attack(board, tank, enemy, false, true);
		rules.applyCasualties(BoardCoord.k8, 1);
		actions.attackResult(BoardCoord.k8, 1, 0);
		actions.death(BoardCoord.k8);
		actions.commitAttack();

		// The processor starts from the unplayed scenario message, not from the played model.
		MMActionProcessor replay = MMActionProcessorImpl.newProcessor(game.fSedScenario);
		for (PBMMSed.Action action : actions) {
			replay.handleAction(action);
		}

		Protobuf.Board replayed = replay.getQueryContext().getScenario().getBoard();
		Protobuf.Board played = game.fScenario.toPBScenario().getBoard();
		// Nine of the scenario's ten units remain, since the second attack removed the unit that
		// retreated to k8.
		assertEquals(9, replayed.getUnitCount());
		assertEquals(units(played), units(replayed));
		assertEquals(played.getHexStackList(), replayed.getHexStackList());
	}
}
