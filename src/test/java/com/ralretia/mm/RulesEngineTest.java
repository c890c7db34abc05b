/*
 * Drives the rules engine on scenario 6158 through chosen situations: movement and terrain limits,
 * targets and line of sight, dice results, retreats and casualties, ground taken by armor, medals,
 * victory and the card deck. Each test builds its own LoadedGame, so units and scores start fresh.
 * Units go through LoadedGame.order, which starts their turn and activates them, before the engine
 * moves them or attacks with them. Hits come from throws of chosen faces, not from random rolls.
 */
package com.ralretia.mm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.core.DiceResultImpl;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.core.HitsImpl;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.cards.MMServerCard;
import com.ralretia.mm.event.UnitMoveEvent;
import com.ralretia.mm.factory.MMFactoryImpl;
import com.ralretia.mm.medal.MedalItem;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.terrain.HexStack;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;

public class RulesEngineTest {

	/**
	 * Builds a throw from the given faces and scores it against the target with no first-flag
	 * ignoring and no flag protection from terrain or card, so only the faces and the two units
	 * decide the hits.
	 */
	private static Hits roll(MMRulesEngine rules, Unit attacker, Unit target, DiceFace... faces) {
		return rules.computeHit(DiceResultImpl.newThrow(Arrays.<Dice>asList(faces)), attacker, target,
				CoreRules.IgnoreFirstFlagAnswer.noDoNotIgnoreFirstFlag, TerrainOrObstacle.FlagProtection.noProtection,
				MMServerCard.FlagProtection.noProtection);
	}

	@Test
	public void alliedArmorAttackTakesGroundOverrunsAndWinsByMedals() {
		LoadedGame game = new LoadedGame(6158);
		MMRulesEngine rules = game.fRules;
		CoreBoard board = game.board();

		Unit tank = game.order(BoardCoord.L3);
		Map<BoardCoord, CoreRules.Move> moves = rules.computeMovement(board, tank);
		assertTrue(moves.containsKey(BoardCoord.k6));
		assertFalse(moves.containsKey(BoardCoord.K5));
		// The path is replayed one hex per rules.move, so each step goes through the engine as its
		// own move.
		for (BoardCoord step : LoadedGame.path(moves, BoardCoord.k6)) {
			rules.move(board, tank, step);
		}

		Unit enemy = game.unit(BoardCoord.K7);
		List<Unit> targets = new ArrayList<Unit>();
		rules.computeTargetList(board, tank, targets);
		// After the move only the K7 unit can be targeted, and computeDiceNb gives the tank three
		// dice against it.
		assertEquals(1, targets.size());
		assertSame(enemy, targets.get(0));
		assertEquals(3, rules.computeDiceNb(board, tank, enemy));

		rules.attack(board, tank, enemy, false, false);
		// Armor, grenade and flag give two casualties and one retreat; the K7 unit keeps one
		// member, so applyCasualties returns false.
		Hits hits = roll(rules, tank, enemy, DiceFace.ARMOR, DiceFace.GRENADE, DiceFace.FLAG);
		assertEquals(2, hits.getNbrCasualty());
		assertEquals(1, hits.getNbrRetreat());
		assertFalse(rules.applyCasualties(BoardCoord.K7, hits.getNbrCasualty()));
		assertEquals(1, enemy.getRemainingUnitMembers());

		CoreRules.RetreatTree tree = rules.computeRetreatTree(board, enemy, hits);
		// The single flag leaves two retreat hexes, j8 and k8; the test sends the unit to k8.
		assertEquals(new HashSet<BoardCoord>(Arrays.asList(BoardCoord.j8, BoardCoord.k8)), new HashSet<BoardCoord>(tree.retreats()));
		rules.retreat(tree.retreatPath(BoardCoord.k8));
		assertSame(enemy, game.unit(BoardCoord.k8));

		// The retreat emptied K7, so the tank can move into it.
		assertTrue(rules.canTakeGround(board, tank, BoardCoord.K7));
		rules.takeGround(board, tank, BoardCoord.K7);
		assertSame(tank, game.unit(BoardCoord.K7));

		// armor that took ground may battle once more
		assertTrue(rules.canAttack(board, tank, enemy));
		rules.attack(board, tank, enemy, false, true);
		// Star, armor and infantry against the one remaining member give one casualty.
		// applyCasualties then returns true, k8 empties and the allies score their first medal.
		Hits kill = roll(rules, tank, enemy, DiceFace.STAR, DiceFace.ARMOR, DiceFace.INFANTERY);
		assertEquals(1, kill.getNbrCasualty());
		assertTrue(rules.applyCasualties(BoardCoord.k8, kill.getNbrCasualty()));
		assertNull(game.unit(BoardCoord.k8));
		assertEquals(1, game.fAllies.getScore());
		// After this second battle the tank may not attack the H7 unit.
		assertFalse(rules.canAttack(board, tank, game.unit(BoardCoord.H7)));

		List<MMPlayer> players = Arrays.<MMPlayer>asList(game.fAxis, game.fAllies);
		// One medal does not win. Removing the units at c8, g8 and H7 raises the allied score from
		// 1 to 4, and victoryReached then names the allies.
		assertNull(rules.victoryReached(game.fScenario, players));
		for (BoardCoord pos : Arrays.asList(BoardCoord.c8, BoardCoord.g8, BoardCoord.H7)) {
			rules.applyCasualties(pos, game.unit(pos).getRemainingUnitMembers());
		}
		assertEquals(4, game.fAllies.getScore());
		assertEquals(Side.ALLIES, rules.victoryReached(game.fScenario, players));
		PBMMSed.Action last = null;
		// The action log is walked to its end; the last entry must be the victory record with the
		// allied score.
		for (PBMMSed.Action action : rules.actions()) {
			last = action;
		}
		assertEquals(4, last.getVictory().getAlliesScore());
	}

	@Test
	public void refusedOverrunSimulationKeepsMovesNotified() {
		LoadedGame game = new LoadedGame(6158);
		MMRulesEngine rules = game.fRules;
		Unit tank = game.order(BoardCoord.L3);
		// K7 is not next to L3: the simulated take ground is refused
		assertThrows(IllegalStateException.class,
				() -> rules.canArmorOverrunAfterTakeGround(game.fScenario, tank, BoardCoord.K7));
		// A listener added after the refused simulation must still hear the next move: exactly one
		// event for F3 to e4.
		List<UnitMoveEvent> moved = new ArrayList<UnitMoveEvent>();
		rules.addMoveListener(moved::add);
		rules.move(game.board(), game.order(BoardCoord.F3), BoardCoord.e4);
		assertEquals(1, moved.size());
	}

	@Test
	public void axisGroupMedalGoesToAxisWhenBothSidesStandInTheGroup() {
		LoadedGame game = new LoadedGame(6158);
		CoreBoard board = game.board();
		// A group medal covering D5 and E5 and rooted at D5. The allied unit from L3 and the unit
		// from c8 are placed in the group before onBoard checks it, and the medal must go to the
		// axis player.
		MedalItem medal = MMFactoryImpl.getFactory().newMedal(Protobuf.Tag.newBuilder()
				.setBoardItem(Protobuf.BoardItem.newBuilder().setUUID("group").setImage(PBMMSed.Piece.Image.MEDAL2))
				.setTagBehavior(Protobuf.Tag.TagBehavior.GROUP_MEDAL)
				.addGroup(PBMMSed.BoardPos.D5).addGroup(PBMMSed.BoardPos.E5).build());
		medal.setRootHex(board.getHex(BoardCoord.D5));
		board.moveUnit(BoardCoord.L3, BoardCoord.D5);
		board.moveUnit(BoardCoord.c8, BoardCoord.E5);
		medal.onBoard(game.fRules, new Random(1));
		assertTrue(game.fAxis.getMedals().contains(medal.asMedal()));
	}

	@Test
	public void deckDealsTheScenarioHandAndReshufflesItsDiscards() throws Exception {
		LoadedGame game = new LoadedGame(6158);
		MMDeck deck = MMDeckImpl.newDeck(game.fScenario.deckFormat());
		int total = 0;
		for (PBMMSed.DeckFormat.Card card : game.fScenario.deckFormat().getDeckList()) {
			total += card.getCount();
		}
		// A new deck holds the sum of the counts of the scenario's deck entries.
		assertEquals(total, deck.deckSize());
		deck.shuffle(new Random(3));

		List<CardName> hand = new ArrayList<CardName>();
		// The allied hand size comes from the scenario: five here.
		for (int i = 0; i < game.fScenario.getNbrCards(Side.ALLIES); i++) {
			hand.add(deck.next());
		}
		assertEquals(5, hand.size());
		assertEquals(total - 5, deck.deckSize());

		List<CardName> all = new ArrayList<CardName>(hand);
		while (deck.hasNext()) {
			all.add(deck.next());
		}
		// Hand and rest are all discarded so the draw pile is empty. refillDeck must then bring
		// every discard back, leaving the discard pile empty.
		for (CardName card : all) {
			deck.discard(card);
		}
		assertFalse(deck.hasNext());
		game.fRules.refillDeck(game.fScenario, deck, new Random(4));
		assertEquals(0, deck.discardSize());
		List<CardName> reshuffled = new ArrayList<CardName>();
		while (deck.hasNext()) {
			reshuffled.add(deck.next());
		}
		// Sorting both lists compares them as multisets, since the reshuffle changes the order.
		Collections.sort(all);
		Collections.sort(reshuffled);
		assertEquals(all, reshuffled);
	}

	@Test
	public void lineOfSightIsBlockedByForestAndByUnits() {
		LoadedGame game = new LoadedGame(6158);
		MMRulesEngine rules = game.fRules;
		CoreBoard board = game.board();

		Unit infantry = game.order(BoardCoord.F3);
		rules.move(board, infantry, BoardCoord.e4);
		rules.move(board, infantry, BoardCoord.E5);

		// the forest on D7 stands between c8 and E5; nothing stands between G9 and E5
		Unit blocked = game.order(BoardCoord.c8);
		// The target is three hexes away, so the refusals below come from line of sight, both for
		// canAttack and for the target list.
		assertEquals(3, board.distance(blocked, infantry));
		assertFalse(board.computeLineOfSight(BoardCoord.c8, BoardCoord.E5));
		assertFalse(rules.canAttack(board, blocked, infantry));
		List<Unit> targets = new ArrayList<Unit>();
		rules.computeTargetList(board, blocked, targets);
		assertFalse(targets.contains(infantry));
		Unit gun = game.order(BoardCoord.G9);
		assertTrue(rules.canAttack(board, gun, infantry));

		// the tank on K7 blocks H7 to L7 until it leaves
		assertFalse(board.computeLineOfSight(BoardCoord.H7, BoardCoord.L7));
		// Moving the unit straight on the board, not through the rules, clears the line from H7 to
		// L7.
		board.moveUnit(BoardCoord.K7, BoardCoord.k8);
		assertTrue(board.computeLineOfSight(BoardCoord.H7, BoardCoord.L7));
	}

	@Test
	public void forestStopsArmorAndRiversBarIt() {
		LoadedGame game = new LoadedGame(6158);
		MMRulesEngine rules = game.fRules;
		CoreBoard board = game.board();

		Unit intoForest = game.order(BoardCoord.j2);
		// The unit from j2 cannot reach J5 past the forest; once it enters J3 it has no moves left
		// and cannot go on to I3.
		assertFalse(rules.computeMovement(board, intoForest).containsKey(BoardCoord.J5));
		rules.move(board, intoForest, BoardCoord.J3);
		assertTrue(rules.computeMovement(board, intoForest).isEmpty());
		assertFalse(rules.canMove(board, intoForest, BoardCoord.I3));

		Unit inTheOpen = game.order(BoardCoord.L3);
		rules.move(board, inTheOpen, BoardCoord.k4);
		// From k4 the unit may go to L5 but not to K5.
		assertTrue(rules.canMove(board, inTheOpen, BoardCoord.L5));
		assertFalse(rules.canMove(board, inTheOpen, BoardCoord.K5));
	}

	@Test
	public void flagsBecomeCasualtiesWhereNoRetreatIsLeft() {
		LoadedGame game = new LoadedGame(6158);
		MMRulesEngine rules = game.fRules;

		// the axis gun on G9 sits on the axis edge: it cannot retreat off the board
		CoreRules.RetreatTree edge = rules.computeRetreatTree(game.board(), game.unit(BoardCoord.G9), new HitsImpl(0, 2));
		assertTrue(edge.retreats().isEmpty());
		// With no retreat hex, both flags become casualties and none stays a retreat.
		assertEquals(2, edge.hits().getNbrCasualty());
		assertEquals(0, edge.hits().getNbrRetreat());

		// one row further in, one flag can be honoured and the second one hits
		CoreRules.RetreatTree oneRow = rules.computeRetreatTree(game.board(), game.unit(BoardCoord.c8), new HitsImpl(0, 2));
		// One flag becomes a retreat, C9 among its hexes, and the other a casualty.
		assertEquals(1, oneRow.hits().getNbrCasualty());
		assertEquals(1, oneRow.hits().getNbrRetreat());
		assertTrue(oneRow.retreats().contains(BoardCoord.C9));
	}

	@Test
	public void retreatIntoARiverNeedsABridgeNotWire() {
		// The river hex builder is cloned for each copy so each gets a single obstacle; only the
		// bridged copy lets infantry retreat in when asked with d4.
		Protobuf.HexStack.Builder river = Protobuf.HexStack.newBuilder().setPos(BoardCoord.D5.toPBBoardPos())
				.setTerrain(Protobuf.Terrain.newBuilder().setTerrainName("river"));
		HexStack wired = HexStack.newWithPB(river.clone()
				.addObstacle(Protobuf.Obstacle.newBuilder().setObstacleName(PBMMSed.ObstacleName.WIRE)).build());
		HexStack bridged = HexStack.newWithPB(river.clone()
				.addObstacle(Protobuf.Obstacle.newBuilder().setObstacleName(PBMMSed.ObstacleName.BRIDGE)).build());
		assertFalse(wired.canRetreatInto(UnitType.INFANTRY, BoardCoord.d4));
		assertTrue(bridged.canRetreatInto(UnitType.INFANTRY, BoardCoord.d4));
	}
}
