package com.ralretia.mm.bot.tactic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContextImpl;
import com.ralretia.mm.MMPlayerImpl;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.MMRulesEngineImpl;
import com.ralretia.mm.Scenario;
import com.ralretia.mm.ScenarioLoaderEngineImpl;
import com.ralretia.mm.SedFormat;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.machine.MMMachineImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The bot's move planning on the board of scenario 6158, where the hexes D5, E5, F5, d4, e4, d6
 * and e6 are open ground: E5 lies between D5 and F5, the only hex next to both.
 */
public class CombinedMovesTest {

	private final Scenario fScenario;

	public CombinedMovesTest() {
		fScenario = SedFormat.importScenario(ScenarioLoaderEngineImpl.newScenarioLoaderEngine().loadPBScenario(6158));
		MMPlayerImpl axis = new MMPlayerImpl("axis");
		MMPlayerImpl allies = new MMPlayerImpl("allies");
		axis.setSide(Side.AXIS);
		allies.setSide(Side.ALLIES);
		MMRulesEngine rules = MMRulesEngineImpl.newMMRulesEngine();
		MMMachineImpl.newMachine(MMGameContextImpl.newGameContext(Side.ALLIES, axis, allies,
				Protobuf.CardContext.getDefaultInstance(), fScenario), rules);
		board().initialize(rules, new Random(44));
		fScenario.bindVictoryAndMedalConditions(rules);
	}

	private CoreBoard board() {
		return fScenario.getBoard();
	}

	/**
	 * Puts the allied unit of from at to, fresh and ordered.
	 */
	private void place(BoardCoord from, BoardCoord to) {
		board().moveUnit(from, to);
		board().getUnit(to).newTurn();
		board().getUnit(to).activate(true);
	}

	private CombinedMoves explore(BoardCoord... moveables) {
		CombinedMoves moves = new CombinedMoves(board(), EnumSet.copyOf(Arrays.asList(moveables)), fScenario.options());
		moves.exploreAllMoves();
		return moves;
	}

	/**
	 * A tank goes round a unit that stays in its way; an infantry unit, with two hexes of
	 * movement, cannot.
	 */
	@Test
	public void pathGoesRoundABlockingUnit() {
		place(BoardCoord.L3, BoardCoord.D5);
		place(BoardCoord.F3, BoardCoord.E5);
		place(BoardCoord.h2, BoardCoord.d4);

		MoveQuest quest = new MoveQuest(BoardCoord.D5, BoardCoord.F5, false);
		Map<BoardCoord, List<CanMove>> paths = explore(BoardCoord.D5).canMove(Collections.singleton(quest),
				EnumSet.of(BoardCoord.D5));
		assertNotNull(paths);
		for (CanMove canMove : paths.get(BoardCoord.D5)) {
			List<BoardCoord> path = canMove.path().pathList();
			assertEquals(Arrays.asList(BoardCoord.D5, BoardCoord.d6, BoardCoord.e6, BoardCoord.F5), path);
		}

		board().moveUnit(BoardCoord.D5, BoardCoord.L3);
		place(BoardCoord.c2, BoardCoord.D5);
		assertNull(explore(BoardCoord.D5).canMove(Collections.singleton(quest), EnumSet.of(BoardCoord.D5)));
	}

	/**
	 * A unit moves into the hex another unit leaves only after it has left; a unit goes through
	 * a hex another unit moves into only before it comes.
	 */
	@Test
	public void moveOrderFreesTheWay() {
		place(BoardCoord.c2, BoardCoord.D5);
		place(BoardCoord.F3, BoardCoord.E5);
		MoveQuest follow = new MoveQuest(BoardCoord.D5, BoardCoord.E5, false);
		MoveQuest lead = new MoveQuest(BoardCoord.E5, BoardCoord.F5, false);
		List<BoardCoord> order = movers(explore(BoardCoord.D5, BoardCoord.E5).findMoveOrder(
				new HashSet<MoveQuest>(Arrays.asList(follow, lead))));
		assertEquals(Arrays.asList(BoardCoord.E5, BoardCoord.D5), order);

		board().moveUnit(BoardCoord.E5, BoardCoord.e6);
		MoveQuest through = new MoveQuest(BoardCoord.D5, BoardCoord.F5, false);
		MoveQuest fill = new MoveQuest(BoardCoord.e6, BoardCoord.E5, false);
		Iterable<PathNode> paths = explore(BoardCoord.D5, BoardCoord.e6).findMoveOrder(
				new HashSet<MoveQuest>(Arrays.asList(fill, through)));
		assertEquals(Arrays.asList(BoardCoord.D5, BoardCoord.e6), movers(paths));
		assertEquals(Arrays.asList(BoardCoord.D5, BoardCoord.E5, BoardCoord.F5), paths.iterator().next().pathList());
	}

	/**
	 * The hexes the units of the paths start from, in move order.
	 */
	private static List<BoardCoord> movers(Iterable<PathNode> paths) {
		assertNotNull(paths);
		List<BoardCoord> movers = new ArrayList<BoardCoord>();
		for (PathNode path : paths) {
			movers.add(path.moveQuest().fFrom);
		}
		return movers;
	}
}
