/*
 * Contract for the rules engine working on a CoreBoard. It covers movement and attack computation,
 * dice throwing, retreats, unit removal, medals, mines, exits, removable items such as wire and
 * sandbags, and victory checks. Query methods such as computeMovement, computeTargetList,
 * computeRetreatTree, canAttack and canMove sit beside methods that change the game, such as move,
 * attack, retreat, takeGround and removeUnit. The fire-prefixed methods take the unit, side or
 * square that an event concerns.
 */
package com.ralretia.mm.core;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Scenario;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMServerCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.event.GroupEvent;
import com.ralretia.mm.event.PhaseChangeListener;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.tags.MineField;
import com.ralretia.mm.unit.Unit;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public interface CoreRules {

	/**
	 * Pairs the Hits it was built from with the squares a retreat may end on. retreatPath returns
	 * a List of coordinates for one of those squares, the same parameter type that retreat takes.
	 */
	interface RetreatTree {
		Hits hits();
		Collection<BoardCoord> retreats();
		List<BoardCoord> retreatPath(BoardCoord coord);
	}

	/**
	 * Passed to computeHit in place of a boolean to say whether the first flag rolled is set
	 * aside.
	 */
	enum IgnoreFirstFlagAnswer {
		noDoNotIgnoreFirstFlag,
		yesDoIgnoreFirstFlag;
	}

	/**
	 * A reachable square in the map returned by computeMovement, with the square it was reached
	 * from and whether battle is still allowed there.
	 */
	interface Move {
		BoardCoord getCoord();
		BoardCoord getPreviousCoord();
		boolean getCanBattle();
	}

	MMGameContext getGameContext();
	int getDiceNbFace();

	/**
	 * Retourne le nombre de dés associé au type d'attaque entre l'attaquant et la cible
	 */
	int computeDiceNb(CoreBoard board, Unit attacker, Unit target);
	/**
	 * Fills the list the caller supplies instead of returning a new one, so the caller chooses and
	 * owns that list.
	 */
	void computeTargetList(CoreBoard board, Unit attacker, List<Unit> allTargets);

	/**
	 * Keyed by destination square.
	 */
	Map<BoardCoord, Move> computeMovement(CoreBoard board, Unit unit);
	boolean canAttack(CoreBoard board, Unit attacker, Unit target);
	/**
	 * Turns a DiceResult into casualty and retreat counts. It weighs the attacker and target
	 * together with flag protection from terrain and from cards, plus the first-flag answer.
	 */
	Hits computeHit(DiceResult diceResult, Unit attacker, Unit target, IgnoreFirstFlagAnswer ignoreFirstFlag, TerrainOrObstacle.FlagProtection flagProtection, MMServerCard.FlagProtection cardFlagProtection);

	void move(CoreBoard board, Unit unit, BoardCoord destination);
	void attack(CoreBoard board, Unit attacker, Unit target, boolean ambush, boolean armorOverrun);
	boolean canTakeGround(CoreBoard board, Unit unit, BoardCoord destination);
	void takeGround(CoreBoard board, Unit unit, BoardCoord destination);
	boolean canMove(CoreBoard board, Unit unit, BoardCoord destination);

    /**
     * Takes the Random from the caller, matching DiceFace.newRandomDice, which draws each die from
     * a given Random.
     */
    DiceResult throwDice(Random random, int nbrDice);
	void addPhaseChangeListener(PhaseChangeListener phaseChangeListener);
	Side victoryReached(Scenario scenario, List<? extends CorePlayer> players);
	RetreatTree computeRetreatTree(CoreBoard board, Unit unit, Hits hits);
	void retreat(List<BoardCoord> path);
	void removeUnit(CoreBoard board, Unit target);
	void fireClientDeath(Unit unit);
	void fireMedalAwarded(Side side, Medal medal);
	void fireMedalUnawarded(Side side, Medal medal);
	void mineExplosion(Random random, MineField mineField, Unit unit, int power, boolean revealing);
	/**
	 * Returns an Actions object whose contents are not defined by this interface.
	 */
	Actions actions();
	boolean mightNADR(BoardCoord unitCoord);
	Set<BoardCoord> computeNADRMoves(BoardCoord unitCoord);
	boolean shouldStiffUpperLip(Protobuf.AttackContext attackContext);
	void exit(BoardCoord unitCoord);
	void fireUnitMayExit(BoardCoord coord);
	void adjustNbrCards(Side side, int delta);
	boolean canExit(BoardCoord coord, GroupEvent.How how);
	boolean canPlay(CorePlayer player, CardName card);
	void revealMine(BoardCoord pos, int power);
	void fireOasisRecovery(BoardCoord coord);
	void fireHospitalRecovery(BoardCoord coord);
	void fireFrozenRiver(BoardCoord coord);
	void removeItem(BoardCoord coord, PBMMRequest.RemoveItemRequest.RemovableItem item);
	boolean mayStillRemoveAnItem(BoardCoord coord);
	boolean mayRemoveItem(BoardCoord coord, PBMMRequest.RemoveItemRequest.RemovableItem item);
	Set<PBMMRequest.RemoveItemRequest.RemovableItem> removableItems(BoardCoord coord);
	boolean canBattleAfterRemove(PBMMRequest.RemoveItemRequest.RemovableItem removableItem, UnitType targetUnitType);
	void autoCrushWire(BoardCoord coord);
	void autoLooseSanbags(BoardCoord coord);
	/**
	 * Returns a boolean result that callers must check; what true means is left to the
	 * implementation.
	 */
	boolean applyCasualties(BoardCoord coord, int nbrCasualties);
}
