/*
 * Applies the game's combat, movement, retreat, item-removal and exit rules to a board taken from
 * the game context or passed in. Attacks flow through canAttack and computeDiceNbList to checkHit
 * and computeHit, then computeRetreatTree and retreat move the target or turn unplaceable flags
 * into casualties. Movement is checked and applied by innerMove, which reports failures as
 * strings; computeMovement searches reachable hexes by trying moves on a board from
 * CoreBoardImpl.newCOWBoard. While a search or simulation runs, the forbidRemove and
 * blockNotifications flags are set and then cleared in finally blocks, so automatic wire removal
 * is skipped during the search.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMRequest.NightVisibilityChangedRequest;
import com.ralretia.game.pb.PBMMRequest.RemoveItemRequest.RemovableItem;
import com.ralretia.game.pb.PBMMSed.NightVisibilityLevel;
import com.ralretia.game.pb.PBMMSed.ScenarioOptions;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.game.pb.Protobuf.AttackContext;
import com.ralretia.mm.board.Board;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.board.CoreBoardImpl;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMServerCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreRules.IgnoreFirstFlagAnswer;
import com.ralretia.mm.core.CoreRules.Move;
import com.ralretia.mm.core.CoreRules.RetreatTree;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.core.HitsImpl;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.event.GroupEvent.How;
import com.ralretia.mm.obstacles.ObstacleName;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.obstacles.Trilean;
import com.ralretia.mm.tags.MineField;
import com.ralretia.mm.tags.TagItem;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Nation;
import com.ralretia.mm.unit.ThreatLevelFakeUnit;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.victory.VictoryCondition;
import com.ralretia.mm.victory.VictoryCondition.VictoryInfo;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMRulesEngineImpl extends AbstractRulesEngine {
	
	private static final Logger log = LoggerFactory.getLogger(MMRulesEngineImpl.class);

	protected MMRulesEngineImpl() {	}
	
	public static MMRulesEngine newMMRulesEngine() {
		return new MMRulesEngineImpl();
	}
	
	@Override
	public int getDiceNbFace() {
		// Dice here have six faces; createDice draws one face from the given Random.
		return 6;
	}

	@Override
	public Dice createDice(Random rnd) {
		return DiceFace.newRandomDice(rnd);
	}

	/**
	 * Counts each die once: a casualty if the face is lethal to the target or matches the
	 * attacker's special hit, otherwise a retreat if it is a retreat face. Faces that are neither
	 * are ignored. The attacker may be null, as mineExplosion passes it, and then only the
	 * target's own faces count.
	 */
	static private Hits checkHit(Unit target, Unit attacker, DiceResult dr) {
		int nbrCasualty = 0;
		int nbrRetreat = 0;
		for(Dice d:dr.getDices()) {
			if (target.isLethal(d) || (attacker != null && attacker.matchSpecialHit(target, d))) {
				nbrCasualty++;
			} else if (target.isRetreat(d)) {
				nbrRetreat++;
			}
		}
		return new HitsImpl(nbrCasualty, nbrRetreat);
	}
	
	/**
	 * Starts from the raw dice count and reduces the flags. When the card does not forbid ignoring
	 * flags, terrain may drop one flag or all of them if the player answered yes, a target with
	 * mustIgnoreOneExtraFlag drops one more, and Imperial Japanese Army units in a cave drop them
	 * all. Example: 2 flags, terrain mayIgnoreFirstFlag with a yes answer, extra-flag target gives
	 * 2-1-1 = 0 retreats.
	 */
	public Hits computeHit(DiceResult dr, Unit attacker, Unit target, IgnoreFirstFlagAnswer ignoreFirstFlagAnswer, TerrainOrObstacle.FlagProtection terrainMayIgnoreFlag, MMServerCard.FlagProtection cardProtection) {
		CoreBoard board = getGameContext().getBoard();
		Hits hits = checkHit(target, attacker, dr);
		Unit.FlagProtection targetProtection = target.flagProtection();
		int casualties = hits.getNbrCasualty();
		int retreats = hits.getNbrRetreat();
		if (cardProtection != MMServerCard.FlagProtection.flagsMayNotBeIgnored) {
			switch (terrainMayIgnoreFlag) {
				case mayIgnoreFirstFlag:
					if (ignoreFirstFlagAnswer == IgnoreFirstFlagAnswer.yesDoIgnoreFirstFlag) {
						retreats--;
					}
					break;
				case mayIgnoreAllFlags:
					if (ignoreFirstFlagAnswer == IgnoreFirstFlagAnswer.yesDoIgnoreFirstFlag) {
						retreats = 0;
					}
					break;
			}
			switch (targetProtection) {
				case mustIgnoreOneExtraFlag:
					retreats--;
				break;
			}
			Set<BoardCoord> caves = board.caves();
			if (caves != null && target.nation() == Nation.ImperialJapaneseArmy) {
				if (caves.contains(target.getCoord())) {
					retreats = 0;
				}
			}
			
		}
		// The reductions can push the count below zero, for example one flag with two ignores, so
		// it is clamped here.
		if (retreats < 0) retreats = 0;
		Hex hex = board.getHex(target.getCoord());
		boolean canRetreat = hex.canRetreat(target.getUnitType());
		// On a hex the target may not retreat from, every remaining flag becomes a casualty: 1
		// casualty and 2 flags become 3 casualties and 0 retreats.
		if (!canRetreat && retreats > 0) {
			casualties += retreats;
			retreats = 0;
		}
		return new HitsImpl(casualties, retreats);
	}
	
	/**
	 * Result of computeRetreatTree: the adjusted hits, the reachable end hexes, and for each end
	 * hex the path from the start hex to it.
	 */
	private static class RetreatTreeImpl implements RetreatTree {
		private Hits hits;
		private List<BoardCoord> retreats = new ArrayList<BoardCoord>();
		/**
		 * Replaced on every pass of the retreat loop. It stays null when the target has no flags,
		 * so retreatPath must only be asked for hexes listed in retreats.
		 */
		private Map<BoardCoord, List<BoardCoord>> pathMap;
		
		public RetreatTreeImpl() {
			
		}
		
		public Hits hits() { return hits; }
		public Collection<BoardCoord> retreats() {
			return retreats;
		}
		public List<BoardCoord> retreatPath(BoardCoord to) {
			return pathMap.get(to);
		}
		
	}
	
	/**
	 * Tries to retreat the full flag count first and, when no hex is reachable at that depth, one
	 * flag fewer each pass until a hex is found or the count reaches zero. Each pass allows depths
	 * from the flag count up to the flag count times the unit's maxRetreatDistance.
	 */
	public RetreatTree computeRetreatTree(CoreBoard board, Unit target, Hits hits) {
		RetreatTreeImpl result = new RetreatTreeImpl();
		BoardCoord currentHex = target.getCoord();
		int nbrRetreats = hits.getNbrRetreat();
		int level = 0;
		while (nbrRetreats > 0) {
			RetreatContext context = new RetreatContext(nbrRetreats, nbrRetreats * target.maxRetreatDistance());
			buildRetreatGraphLevel(board, new RetreatTreeNode(currentHex, 0, null), target, context, 0);
			result.retreats.clear();
			result.pathMap = new EnumMap<BoardCoord, List<BoardCoord>>(BoardCoord.class);
			for(BoardCoord pos:context.nodeMap.keySet()) {
				result.retreats.add(pos);
				RetreatTreeNode node = context.nodeMap.get(pos);
				result.pathMap.put(pos, node.retreatPath());
			}
			
			if (result.retreats.size() > 0) {
				// The deepest depth recorded, which can exceed the flag count. For example, 1 flag
				// with maxRetreatDistance 3 searches depths 1 to 3, may reach 3, and leaves the
				// hits unchanged.
				level = context.fHighWaterMark;
				break;
			}
			nbrRetreats--;
		}
		
		// Flags that could not be walked become casualties. Example: 0 casualties and 2 flags,
		// with no hex reachable at depth 2 but one at depth 1, gives level 1 and hits of 1
		// casualty and 1 retreat. If nothing is reachable, level stays 0 and all flags become
		// casualties.
		if (level < hits.getNbrRetreat()) {
			result.hits = new HitsImpl(hits.getNbrCasualty()+hits.getNbrRetreat() - level, level);
		} else {
			result.hits = hits;
		}
		
		return result;
	}

	/**
	 * Depth-first walk over the hexes that board.getAdjacentHexForRetreat allows. It records each
	 * child at curLevel+1 and recurses while curLevel is below the maximum, so the deepest
	 * children are offered at max+1 and rejected by addRetreat. Hexes can be revisited through
	 * different routes, which is why addRetreat keeps one node per hex.
	 */
	private static void buildRetreatGraphLevel(CoreBoard board, RetreatTreeNode node, Unit target, RetreatContext context, int curLevel) {
		List<BoardCoord> legalRetreats = board.getAdjacentHexForRetreat(node.currentPos, target.getUnitType(), target.getSide());
		for(BoardCoord subPos:legalRetreats) {
			int subNbrFrozenRiver = node.nbrFrozenRiver + (board.getHex(subPos).isFrozenRiver()? 1:0);
			RetreatTreeNode subNode = new RetreatTreeNode(subPos, subNbrFrozenRiver, node);
			context.addRetreat(subNode, curLevel+1);
			if (curLevel < context.fMaxLevel) {
				buildRetreatGraphLevel(board, subNode, target, context, curLevel+1);
			}
		}
	}
	/**
	 * One step of a retreat path. Each node links to its parent and carries how many frozen-river
	 * hexes the path has crossed so far; the root is the unit's own hex with a count of 0.
	 */
	private static class RetreatTreeNode {
		public final int nbrFrozenRiver;
		public final BoardCoord currentPos;
		public final RetreatTreeNode parent;
		
		public RetreatTreeNode(BoardCoord currentPos, int nbrFrozenRiver, RetreatTreeNode parent) {
			this.currentPos = currentPos;
			this.nbrFrozenRiver = nbrFrozenRiver;
			this.parent = parent;
		}
		
		/**
		 * Walks the parent links back to the root and reverses them, so the list starts at the
		 * unit's current hex and ends at this node. retreat relies on index 0 being the start.
		 */
		public List<BoardCoord> retreatPath() {
			List<BoardCoord> result = new ArrayList<BoardCoord>();
			RetreatTreeNode curNode = this;
			while (curNode != null) {
				result.add(curNode.currentPos);
				curNode = curNode.parent;
			}
			Collections.reverse(result);
			return result;
		}
	}
	
	/**
	 * Collects the best node per end hex for one retreat depth range, and tracks the deepest
	 * accepted level in fHighWaterMark.
	 */
	private static class RetreatContext {
		private final int fMinLevel;
		private final int fMaxLevel;
		private final Map<BoardCoord, RetreatTreeNode> nodeMap;
		private int fHighWaterMark;
		
		public RetreatContext(int minLevel, int maxLevel) {
			fMinLevel = minLevel;
			fMaxLevel = maxLevel;
			fHighWaterMark = 0;
			nodeMap = new EnumMap<BoardCoord, RetreatTreeNode>(BoardCoord.class);
		}
		
		/**
		 * Levels outside [fMinLevel, fMaxLevel] are dropped, so a unit with 2 flags cannot stop
		 * after 1 step. For a hex reached twice, the path crossing fewer frozen rivers wins; on a
		 * tie, the path found first by the depth-first walk is kept.
		 */
		public void addRetreat(RetreatTreeNode node, int level) {
			if (level < fMinLevel || level > fMaxLevel) return;
			if (level > fHighWaterMark) {
				fHighWaterMark = level;
			}
			
			BoardCoord pos = node.currentPos;
			RetreatTreeNode curNode = nodeMap.get(pos);
			if (curNode == null || node.nbrFrozenRiver < curNode.nbrFrozenRiver) {
				nodeMap.put(pos, node);
			}
		}
	}

	/**
	 * Asks the scenario's victory condition and, if it reports a winner, sends both sides' scores
	 * with the condition to fRulesActions. If several players share a side, the last one listed
	 * supplies that side's score. It returns null when there is no victory.
	 */
	public Side victoryReached(Scenario scenario, List<? extends CorePlayer> players) {
		VictoryCondition victory = scenario.getVictoryCondition();
		log.debug("victory condition for {} is {}", scenario, victory);
		VictoryInfo victoryInfo = victory.isVictory(scenario.getBoard(), players);
		if (victoryInfo != null) {
			int axisScore = 0;
			int alliesScore = 0;
			for(CorePlayer player: players) {
				switch (player.getSide()) {
				case AXIS:
					axisScore = player.getScore();
					break;
				case ALLIES:
					alliesScore = player.getScore();
					break;
					
				}
			}
			fRulesActions.victory(axisScore, alliesScore, victoryInfo.fCondition);
		}
		return victoryInfo != null ? victoryInfo.fPlayer.getSide() : null;
	}

	/**
	 * Runs the checks in order and returns false at the first one that fails, logging the reason
	 * at trace level. Cheap unit-state tests come first, and the line-of-sight and dice count come
	 * last.
	 */
	public boolean canAttack(CoreBoard board, Unit unit, Unit target) {
		if (unit.getSide() == target.getSide()) {
			log.trace("canAttack: {} same side as {}", unit, target);
			return false;
		}
		
		if (!unit.activated()) {
			log.trace("canAttack: {} is not activated", unit);
			return false;
		}
		UnitType targetUnitType = target.getUnitType();
		if (!unit.canAttackUnitType(targetUnitType)) {
			log.trace("canAttack: {} cannot attack unit type {}", unit, targetUnitType);
			return false;
		}
		
		if (!unit.canAttack()) {
			log.trace("canAttack: {} prevented battling", unit);
			return false;
		}
		// A unit that has already battled and has no extra battle may still attack only as an
		// armor overrun. That requires that it took ground this turn, can overrun, and has not
		// overrun yet this turn.
		if (unit.hasBattledInTurn() && !unit.canBattleAgainInTurn()) {
			if (!unit.hasTakenGroundInTurn() || !unit.canArmorOverrun()) {
				log.trace("canAttack: {} battled in turn, can't battle again", unit);
				return false;
			}
			if (unit.hasArmorOverrunInTurn()) {
				log.trace("canAttack: {} already did an armor overrun, can't overrun again", unit);
				return false;
			}
		}
		if (unit.getMaxAttackRange() < board.distance(unit, target)) {
			log.trace("canAttack: {} target out of range of {}", target, unit);
			return false;
		}
		
		// The hex check is skipped for units whose range is Integer.MAX_VALUE, so those units may
		// fire from any hex.
		if (unit.getMaxAttackRange() != Integer.MAX_VALUE) {
			if (!board.getHex(unit).canLaunchAttack(unit.getUnitType())) {
				log.trace("canAttack: {} unit on a hex {} preventing attack", unit, board.getHex(unit));
				return false;
			}
		}
		// Close-assault units that are next to enemies must pick one of those adjacent enemies;
		// the coordinate test uses ==, which works because BoardCoord is an enum (it keys
		// EnumMaps). Units without close assault cannot attack at all while an enemy is adjacent.
		if (unit.canAttackCloseUnit()) {
			List<Unit> opponents = board.getAdjacentOpponents(unit); 
			if (opponents.size() > 0 ) {
				boolean found = false;
				BoardCoord targetPos = target.getCoord();
				for(Unit opponent:opponents) { 
					if (opponent.getCoord() == targetPos) {
						found = true;
					}
				}
				if (!found) {
					log.trace("canAttack: {} unit has adjacent ennemy but target {} is not adjacent", unit, target);
					return false;
				}
			}
		} else {
			if (board.getAdjacentOpponents(unit).size() > 0) {
				log.trace("canAttack: {} non-close-assault unit has adjacent ennemy", unit);
				return false;
			}
		}
		if (board.computeLineOfSight(unit.getCoord(), target.getCoord())) {
			// A target in sight still fails if terrain reduces the attacker's dice to zero or
			// fewer.
			int dicenb = computeDiceNb(board, unit, target);
			if (dicenb > 0) return true;
			log.trace("canAttack: {} dicenb {} <= 0", unit, dicenb);
			return false;
		}
		log.trace("canAttack: {} has not LOS to {}", unit, target);
		return false;
	}
	
	public boolean canTakeGround(CoreBoard board, Unit attacker, BoardCoord targetCoord) {
		boolean result = attacker.canTakeGround() && board.adjacent(attacker, targetCoord);
		if (result) {
			// The target hex must answer exactly Trilean.TRUE here. Any other value blocks taking
			// ground, even though canTakeGroundMove passes Trilean answers through
			// toBoolean(true).
			result = result && !(attacker.isTakeGroundPrevented() || board.getHex(targetCoord).canTakeGround(attacker, board.getHex(attacker)) != Trilean.TRUE);
			result = result && canTakeGroundMove(board, attacker, targetCoord);
		}
		return result;
	}

	/**
	 * Repeats the entry and exit tests from innerMove's take-ground branch without moving
	 * anything. The destination must be on the board and empty.
	 */
	private boolean canTakeGroundMove(CoreBoard board, Unit attacker, BoardCoord targetCoord) {
		BoardType boardType = board.getBoardType();
		HexDirection direction = boardType.isAdjacent(attacker.getCoord(), targetCoord);
		if (!board.inBoard(targetCoord)) {
			log.debug("canTakeGroundMove: target {} not in board", targetCoord);
			return false;
		}
		if (board.getUnit(targetCoord) != null) {
			log.debug("canTakeGroundMove: target {} not empty: {}", targetCoord, board.getUnit(targetCoord));
			return false;
		}

		Hex out = board.getHex(attacker.getCoord());
		Hex in = board.getHex(targetCoord);

		if (!in.canEnterForTakeGround(attacker, out, direction).toBoolean(true)) {
			log.debug("canTakeGroundMove: dest hex {} doesn't allow {}", in, attacker);
			return false;
		}
		if (!out.canLeaveForTakeGround(attacker, in, direction).toBoolean(true)) {
			log.debug("canTakeGroundMove: source hex {} doesn't allow {}", out, attacker);
			return false;
		}
		
		return true;
	}
	
	/**
	 * The path comes from RetreatTree.retreatPath: index 0 is the unit's hex and the last entry is
	 * the destination. The unit is moved one hex at a time, firing a retreat event per step, so
	 * anything triggered by an intermediate hex happens in order. If the unit dies on a step, the
	 * walk stops there.
	 */
	public void retreat(List<BoardCoord> retreatPath) {
		final int nbrSteps = retreatPath.size()-1;
		final BoardCoord from = retreatPath.get(0);
		final BoardCoord to = retreatPath.get(nbrSteps);
		MMGameContext gameContext = getGameContext();
		CoreBoard board = gameContext.getBoard();
		Unit target = board.getUnit(from);
		boolean performSubRetreat = true;
		int toIndex = 1;
		while(toIndex <= nbrSteps) {
			BoardCoord curFrom = retreatPath.get(toIndex-1);
			BoardCoord curPos = retreatPath.get(toIndex);
			board.moveUnit(curFrom, curPos);
			fireMoveRetreat(curFrom, curPos);
			if (target.isDead()) {
				break;
			}
			toIndex++;
		}
		// Group exit is fired for the starting hex only, and group enter for the final hex only if
		// the unit survived. Intermediate hexes do not produce group events.
		processGroupExit(target, from, How.RETREAT);
		if (!target.isDead()) {
			processGroupEnter(target, to, How.RETREAT);
		}
	}
	
	private void processGroupExit(Unit unit, BoardCoord from, How how) {
		List<HexGroup> exits = getGroups(from);
		for(HexGroup hexGroup:exits) {
			fireGroupExit(unit, hexGroup, How.RETREAT);
		}
	}

	private void processGroupEnter(Unit unit, BoardCoord to, How how) {
		List<HexGroup> enters = getGroups(to);
		for(HexGroup hexGroup:enters) {
			fireGroupEnter(unit, hexGroup, how);
		}
	}

	/**
	 * Sets the take-ground flag before moving; canAttack checks that flag to allow an armor
	 * overrun. The move skips the stopped check, the leave checks and the movement-point cost.
	 */
	public void takeGround(CoreBoard board, Unit attacker, BoardCoord targetCoord) {
		if (attacker != null) {
			attacker.setTakenGroundInTurn();
		}
		move(board, attacker, targetCoord, true);
	}

	public boolean isCloseCombat(Board board, Unit attacker, Unit target) {
		return board.adjacent(attacker, target.getCoord());
	}
	
	/**
	 * Adjacent opponents take priority; only when none are adjacent are all targets that canAttack
	 * accepts returned.
	 */
	public List<Unit> armorOverrunCloseCombat(CoreBoard board, Unit attacker) {
		List<Unit> close = board.getAdjacentOpponents(attacker);
		if (close.size() > 0) {
			return close;
		}
		
		List<Unit> distants = new ArrayList<Unit>();
		computeTargetList(board, attacker, distants);
		return distants;
	}

	/**
	 * Only armor may still battle after removing wire; every other item and unit type returns
	 * false.
	 */
	public boolean canBattleAfterRemove(RemovableItem what, UnitType unitType) {
		switch (what) {
		case WIRE:
			return unitType == UnitType.ARMOR;
		}
		return false;
	}
	
	public void autoCrushWire(BoardCoord where) {
		MMGameContext gameContext = getGameContext();
		if (gameContext != null) {
			CoreBoard board = gameContext.getBoard();
			board.removeItem(where, RemovableItem.WIRE);
			fRulesActions.crushWire(where);
		}
	}
	
	public void autoLooseSanbags(BoardCoord where) {
		MMGameContext gameContext = getGameContext();
		if (gameContext != null) {
			CoreBoard board = gameContext.getBoard();
			board.removeItem(where, RemovableItem.SANDBAG);
			fRulesActions.looseSanbags(where);
		}
	}

	/**
	 * Applies the removal with no permission check; callers are expected to ask mayRemoveItem
	 * first. Sealing a cave is the only branch that checks its own conditions again.
	 */
	public void removeItem(BoardCoord pos, RemovableItem what) {
		switch (what) {
			case WIRE:
				removeWire(pos);
			break;
			case MINE:
				removeMine(pos);
				break;
			case SANDBAG:
				removeSandbags(pos);
			break;
			case CAVE:
				sealCave(pos);
			break;
		}
	}
	
	private void sealCave(BoardCoord pos) {
		CoreBoard board = getGameContext().getBoard();
		Unit unit = board.getUnit(pos);
		if (maySealCave(board, unit, pos)) {
			board.removeItem(pos, PBMMRequest.RemoveItemRequest.RemovableItem.CAVE);
		}
	}

	/**
	 * The wire is removed before the unit is looked up. A unit on the hex that cannot battle
	 * afterwards, that is any non-armor, is marked as having battled.
	 */
	private void removeWire(BoardCoord pos) {
		CoreBoard board = getGameContext().getBoard();
		board.removeItem(pos, PBMMRequest.RemoveItemRequest.RemovableItem.WIRE);
		Unit unit = board.getUnit(pos);
		if (unit != null && !canBattleAfterRemove(PBMMRequest.RemoveItemRequest.RemovableItem.WIRE, unit.getUnitType())) {
			unit.setHasBattledInTurn();
		}
	}

	private void removeSandbags(BoardCoord pos) {
		CoreBoard board = getGameContext().getBoard();
		board.removeItem(pos, PBMMRequest.RemoveItemRequest.RemovableItem.SANDBAG);
	}

	/**
	 * The mine's offBoard runs before the board drops it. A unit is then read from the hex and
	 * marked as having battled, so this expects a unit to be present.
	 */
	private void removeMine(BoardCoord pos) {
		MMGameContext gameContext = getGameContext();
		CoreBoard board = gameContext.getBoard();
		TagItem mine = board.getMine(pos);
		mine.offBoard(this);
		board.removeItem(pos, PBMMRequest.RemoveItemRequest.RemovableItem.MINE);
		Unit unit = board.getUnit(pos);
		unit.setHasBattledInTurn();

	}

	/**
	 * Requires a MAY_REMOVE unit, at least one item the board reports as removable at pos, and an
	 * activated unit. MUST_REMOVE units never get here; autoRemoveItem handles them.
	 */
	private static boolean mayRemoveWire(CoreBoard board, Unit unit, BoardCoord pos) {
		if (unit.canRemoveWire() == RemoveOption.MAY_REMOVE) {
			if (board.getItemsRemovableBy(pos).size() == 0) return false;
			if (unit.activated()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A cave can be sealed only by an Allied unit standing in it that has not battled this turn,
	 * and only when no adjacent hex holds a non-Allied unit.
	 */
	private boolean maySealCave(CoreBoard board, Unit unit, BoardCoord pos) {
		Hex hex = board.getHex(pos);
		if (!hex.isCave()) return false; 
		if (unit == null) return false;
		if (unit.getSide() != Side.ALLIES) return false;
		if (unit.hasBattledInTurn()) return false;

		for(BoardCoord adjacent:board.getBoardType().adjacentSet(pos)) {
			Unit otherUnit = board.getUnit(adjacent);
			if (otherUnit != null) {
				if (otherUnit.getSide() != Side.ALLIES) return false;

			}
		}
		return true;
	}

	/**
	 * Reports cave, wire and mine from the hex and the board. Sandbags are never listed, although
	 * removeItem can remove them.
	 */
	static private Set<RemovableItem> potentiallyRemovableItems(CoreBoard board, BoardCoord pos) {
		Set<RemovableItem> result = EnumSet.noneOf(RemovableItem.class);
		Hex hex = board.getHex(pos);
		if (hex.isCave()) {
			result.add(RemovableItem.CAVE);
		}
		if (hex.hasObstacle(ObstacleName.wire)) {
			result.add(RemovableItem.WIRE);
		}
		
		if (board.hasItem(pos, RemovableItem.MINE)) {
			result.add(RemovableItem.MINE);
		}
		return result;
	}
	
	public Set<RemovableItem> removableItems(BoardCoord pos) {
		CoreBoard board = getGameContext().getBoard();
		return potentiallyRemovableItems(board, pos);
	}

	/**
	 * Needs a unit on an on-board hex and a current card that allows item removal. Only wire and
	 * cave removal can be permitted; mines and sandbags always return false.
	 */
	public boolean mayRemoveItem(BoardCoord pos,  RemovableItem what) {
		CoreBoard board = getGameContext().getBoard();
		assert(board != null);

		if (!board.inBoard(pos)) return false;
		Unit unit = board.getUnit(pos);
		if (unit == null) return false;

		CardName cardName = getGameContext().getCard();
		assert(cardName != null);
		if (!cardName.allowItemRemoval()) return false;

		switch (what) {
			case WIRE:
				return mayRemoveWire(board, unit, pos);
			case CAVE:
				return maySealCave(board, unit, pos);
		}
		return false;
	}

	public boolean mayStillRemoveAnItem(BoardCoord pos) {
		if (mayRemoveItem(pos, RemovableItem.WIRE)) return true;
		if (mayRemoveItem(pos, RemovableItem.CAVE)) return true;
		return false;
	}

	public void move(CoreBoard board, Unit unit, BoardCoord toPos) {
		move(board, unit, toPos, false);
	}
	
	/**
	 * Returns null on success or a message naming the first failed check. With dryRun set, it
	 * checks movement points and changes nothing. Otherwise it calls leave and enter on the hexes,
	 * pays the cost, moves the unit and fires events. lessen skips the check that the unit really
	 * sits on its own coordinate; tryMove needs that on its scratch board.
	 */
	private String innerMove(boolean dryRun, CoreBoard board, Unit unit, BoardCoord toPos, boolean takeGround, boolean lessen) {
		BoardCoord fromPos = unit.getCoord();
		if (!takeGround && unit.stopped()) {
			return "move: unit " + unit + " is stopped";
		}
		if (!lessen && unit != board.getUnit(fromPos)) {
			return "unit " + unit + " not where it should be " + fromPos;
		}
		BoardType boardType = board.getBoardType();
		HexDirection direction = boardType.isAdjacent(fromPos, toPos);
		if (!board.inBoard(toPos)) {
			return "to position " + toPos + "is not on the board";
		}
		if (board.getUnit(toPos) != null) {
			return "move: new hex " + toPos +"is not empty";
		}

		Hex out = board.getHex(fromPos);
		Hex in = board.getHex(toPos);

		// A null direction means the hexes are not adjacent. Such a move is allowed only as a jump
		// between two caves by a unit that canMoveThroughCave accepts.
		if (direction == null) {
			if (!in.isCave() || !out.isCave() || !canMoveThroughCave(unit)) {
				return fromPos + " is not adjacent to" + toPos;
			}
		}

		if (!takeGround) {
			if (!in.canEnter(unit, out, direction).toBoolean(true)) {
				return "move: unit " + unit + " can not move into hex " + in;
			}
		} else {
			if (!in.canEnterForTakeGround(unit, out, direction).toBoolean(true)) {
				return "move: unit " + unit + " can not take ground into hex " + in;
			}
		}
		if (!takeGround) {
			if (!out.canLeave(unit, in, direction).toBoolean(true)) {
				return "move: unit " + unit + " can not move out of hex " + out;
			}
		}
		if (dryRun) {
			// A dry run compares the remaining points with the cost; the real move instead relies
			// on consumeActionPoint refusing.
			if (unit.getMovementPoints() < in.getMovementCost(unit, out, direction)) {
				return "not enough movement points " + unit;
			}
		} else {
			if (!takeGround) {
				if (!out.leave(unit, direction)) {
					return "move: unit " + unit + " can not move out of hex " + out + " through edge " + direction;
				}
			}
			if (!in.enter(unit, direction)) {
				return "move: unit " + unit + " can not move into hex " + in + " via edge " + direction;
			}

			if (!takeGround) {
				if (!unit.consumeActionPoint(in.getMovementCost(unit, out, direction))) {
					return "move: unit " + unit + " can not complete move - not enough movement points";
				}
			}

			// The board move happens only after every hex and point check has passed. Wire is
			// cleared after arrival, then move and group exit and enter events fire with
			// TAKEGROUND or MOVE as the reason.
			board.moveUnit(fromPos, toPos);
			autoRemoveItem(board, unit, toPos);
			fireMove(unit, fromPos);
			How how = takeGround ? How.TAKEGROUND : How.MOVE;
			List<HexGroup> exits = getGroups(fromPos);
			for(HexGroup hexGroup:exits) {
				fireGroupExit(unit, hexGroup, how);
			}
			List<HexGroup> enters = getGroups(toPos);
			for(HexGroup hexGroup:enters) {
				fireGroupEnter(unit, hexGroup, how);
			}
		}
		
		return null;
	}

	public void move(CoreBoard board, Unit unit, BoardCoord toPos, boolean takeGround) {
		String error = innerMove(false, board, unit, toPos, takeGround, true);
		if (error != null) {
			throw new IllegalStateException(error);
		}
	}

	/**
	 * Skipped while forbidRemove() is set, so simulated moves during a search leave wire on the
	 * board. Units whose wire option is MUST_REMOVE clear wire on the hex they enter.
	 */
	private void autoRemoveItem(CoreBoard board, Unit unit, BoardCoord pos) {
		if (!forbidRemove()) {
			for(Protobuf.Obstacle pbObstacle: board.boardObstacles(pos)) {
				switch (pbObstacle.getObstacleName()) {
				case WIRE:
					if (unit.canRemoveWire() == RemoveOption.MUST_REMOVE) {
						removeItem(pos, RemovableItem.WIRE);
					}
				}
			}
		}
	}
	
	/**
	 * Same checks and effects as innerMove's normal branch, but it throws instead of returning a
	 * message, and fires no events and removes no items. tryMove uses it on the scratch board to
	 * read how many points a step costs.
	 */
	private void fakeMove(CoreBoard board, Unit unit, BoardCoord toPos) {
		if (unit.stopped()) {
			throw new IllegalStateException("move: unit " + unit + " is stopped");
		}
		BoardType boardType = board.getBoardType();
		HexDirection direction = boardType.isAdjacent(unit.getCoord(), toPos);
		if (direction == null) {
			throw new IllegalStateException("move: unit " + unit + " trying to jump from: " + unit.getCoord() + " to " + toPos);
		}
		if (!board.inBoard(toPos)) {
			throw new IllegalStateException("move: new hex is out of board");
		}
		if (board.getUnit(toPos) != null) {
			throw new IllegalStateException("move: new hex is not empty");
		}

		Hex out = board.getHex(unit.getCoord());
		Hex in = board.getHex(toPos);

		if (!in.canEnter(unit, out, direction).toBoolean(true)) {
			throw new IllegalStateException("move: unit " + unit + " can not move into hex " + in);
		}
		if (!out.canLeave(unit, in, direction).toBoolean(true)) {
			throw new IllegalStateException("move: unit " + unit + " can not move out of hex " + out);
		}
		if (!out.leave(unit, direction)) {
			throw new IllegalStateException("move: unit " + unit + " can not move out of hex " + out + " through edge " + direction);
		}
		if (!in.enter(unit, direction)) {
			throw new IllegalStateException("move: unit " + unit + " can not move into hex " + in + " via edge " + direction);
		}

		if (!unit.consumeActionPoint(in.getMovementCost(unit, out, direction))) {
			throw new IllegalStateException("move: unit " + unit + " can not complete move - not enough movement points");
		}

		board.moveUnit(unit.getCoord(), toPos);
	}
	
	public boolean canMove(CoreBoard board, Unit unit, BoardCoord toPos) {
		return canMove(board, unit, toPos, false);
	}

	public boolean canMoveSomewhere(CoreBoard board, Unit unit) {
		return computeMovement(board, unit).size() > 0;
	}

	/**
	 * lessen is passed through to innerMove; the public overload passes false, so the unit must be
	 * on its own hex.
	 */
	private boolean canMove(CoreBoard board, Unit unit, BoardCoord toPos, boolean lessen) {
		String error = innerMove(true, board, unit, toPos, false, lessen);
		return error == null;
	}

	/**
	 * The constructor takes the destination first, so from and to are swapped when passed on.
	 */
	public static Move newMove(BoardCoord from, BoardCoord to, boolean canBattle) {
		return new MoveImpl(to, from, canBattle);
	}
	
	/**
	 * One reachable destination, the hex it was reached from, and whether the unit would have a
	 * target there. Equality compares coordinates with ==, which works because BoardCoord is an
	 * enum.
	 */
	public static class MoveImpl implements Move {
		private BoardCoord fCoord;
		private BoardCoord fPreviousHex;
		private boolean fCanBattle;

		public MoveImpl(BoardCoord coord, BoardCoord previousHex, boolean canBattle) {
			fCoord = coord;
			fPreviousHex = previousHex;
			fCanBattle = canBattle;
		}
		
		@Override
		public BoardCoord getCoord() { return fCoord; }

		@Override
		public BoardCoord getPreviousCoord() { return fPreviousHex; }

		@Override
		public boolean getCanBattle() { return fCanBattle; }
		
		@Override
		public String toString() {
			return "move(" + fPreviousHex + "->" + fCoord.toString() + ":" + fCanBattle + ")";
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (fCanBattle ? 1231 : 1237);
			result = prime * result + ((fCoord == null) ? 0 : fCoord.hashCode());
			result = prime
					* result
					+ ((fPreviousHex == null) ? 0 : fPreviousHex.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			MoveImpl other = (MoveImpl) obj;
			if (fCanBattle != other.fCanBattle)
				return false;
			if (fCoord != other.fCoord)
				return false;
			if (fPreviousHex != other.fPreviousHex)
				return false;
			return true;
		}
	}

	/**
	 * Cheapest-first search over a board from CoreBoardImpl.newCOWBoard. Each queued MoveCost
	 * carries a protobuf snapshot of the unit as it stood after reaching that hex, so later steps
	 * see the reduced movement points. The queue orders entries by the costs map, and an entry is
	 * removed and re-added when its cost improves.
	 */
	private void tryMove(final Map<BoardCoord, Move> moves, final CoreBoard origBoard, final BoardCoord origPos) {
		final Set<BoardCoord> visited = new HashSet<BoardCoord>();
		final Map<BoardCoord, Boolean> canBattle = new EnumMap<BoardCoord, Boolean>(BoardCoord.class);
		final Map<BoardCoord, BoardCoord> previous = new EnumMap<BoardCoord, BoardCoord>(BoardCoord.class);
		final Map<BoardCoord, Integer> costs = new EnumMap<BoardCoord, Integer>(BoardCoord.class);
		final PriorityQueue<MoveCost> toExplore = new PriorityQueue<MoveCost>(50, new Comparator<MoveCost>() {

			public int compare(MoveCost a, MoveCost b) {
				return costs.get(a.getCoord()) - costs.get(b.getCoord());
			}
			
		});
		final CoreBoard cowBoard = CoreBoardImpl.newCOWBoard(origBoard);
		final Unit origUnit = cowBoard.getUnit(origPos);
		final MoveCost origCost = new MoveCost(origPos, null, origUnit.toPBUnit());
		
		toExplore.offer(origCost);

		int defaultActionPoints = origUnit.getDefaultActionPoints();
		while (toExplore.size() > 0) {

			final MoveCost current = toExplore.poll();
			visited.add(current.getCoord());
			Protobuf.Unit pbCurrentUnit = current.getUnit();
			Integer cost = costs.get(current.getCoord());
			// Hexes whose cost has reached the unit's default action points are recorded as
			// visited but not expanded further.
			if (cost != null && cost >= defaultActionPoints) continue;

			List<Hex> adjacentHexes = cowBoard.getAdjascentHexes(current.getCoord());

			for(Hex anHex:adjacentHexes) {
				// The unit is taken from the snapshot's coordinate. After each neighbour try, the
				// unit is removed from the scratch board, so it is re-added from the snapshot
				// before the next neighbour.
				BoardCoord curPos = BoardCoord.fromPBBoardPos(pbCurrentUnit.getUnitData().getCoord());
				Unit currentUnit = cowBoard.getUnit(curPos);
				if (currentUnit == null) {
					// put the explored unit back on the copied board
					cowBoard.addUnit(pbCurrentUnit, null);
					currentUnit = cowBoard.getUnit(curPos);
				}
				
				MoveCost nextMove;
				int newCost; 
				int actionPoints = currentUnit.getMovementPoints();

				if (canMove(cowBoard, currentUnit, anHex.getCoord(), true)) {
					fakeMove(cowBoard, currentUnit, anHex.getCoord());
					nextMove = new MoveCost(anHex.getCoord(), current.getCoord(), currentUnit.toPBUnit());
					Integer cost2 = costs.get(current.getCoord());
					// The origin has no cost entry, so the first step starts from -1. A one-point
					// step costs 0, and with 2 default action points the search expands costs 0
					// and 1 and stops at hexes costing 2.
					if (cost2 == null) {
						cost2 = -1;
					}
					newCost = cost2 + (actionPoints - currentUnit.getMovementPoints());
				} else {
					nextMove = new MoveCost(anHex.getCoord(), current.getCoord(), pbCurrentUnit);
					// A hex the unit cannot enter gets an infinite cost, and such hexes are never
					// queued.
					newCost = Integer.MAX_VALUE;
				}
				if (costs.get(nextMove.getCoord()) == null || newCost < costs.get(nextMove.getCoord())) {
					costs.put(nextMove.getCoord(), newCost);
					previous.put(nextMove.getCoord(), nextMove.getPrevious());
					// canBattle is worked out by activating the scratch unit on its new hex and
					// listing its targets; a unit that cannot attack at all gets false.
					boolean canAttack = currentUnit.canAttack();
					if (canAttack) {
						List<Unit> targets = Lists.newArrayList();
						currentUnit.activate(true);
						computeTargetList(cowBoard, currentUnit, targets);
						canAttack = targets.size() > 0;
					}
					canBattle.put(nextMove.getCoord(), canAttack);

					// contains and remove find the queued entry through MoveCost.equals, which
					// compares only coordinates, so a stale entry for the hex is replaced.
					if (toExplore.contains(nextMove)) {
						toExplore.remove(nextMove);
					}

					if (costs.get(nextMove.getCoord()) != Integer.MAX_VALUE) {
						toExplore.offer(nextMove);
					}
				}
				// Removes the unit from wherever the try left it, moved or not.
				cowBoard.removeUnit(currentUnit.getCoord());
			}
		}

		costs.put(origCost.getCoord(), Integer.MAX_VALUE); 	// keep the starting position out of the result
		// Every visited hex must have a cost. Only finite costs become moves, and the origin is
		// excluded by the infinite cost set just above.
		for(BoardCoord hc:visited) {
			if (!costs.containsKey(hc)) {
				throw new AssertionError("cost not initialized");
			}
			int cost = costs.get(hc);
			if (costs.get(hc) < Integer.MAX_VALUE) {
				MoveImpl move = new MoveImpl(hc, previous.get(hc), canBattle.get(hc).booleanValue());
				moves.put(hc, move);
			}
		}

	}

	
	/**
	 * Only Imperial Japanese Army infantry that has made no movement yet may jump between caves.
	 */
	private static boolean canMoveThroughCave(Unit unit) {
		if (unit.getUnitType() != UnitType.INFANTRY) return false;
		if (unit.nation() != Nation.ImperialJapaneseArmy) return false;
		if (unit.getMovements() != 0) return false;
		return true;
	}
	
	/**
	 * From a cave, every other empty cave becomes a one-step move reached from the start hex,
	 * marked as able to battle. These moves overwrite any move the search found to the same hex.
	 */
	private static void addCaveMoves(CoreBoard board, Map<BoardCoord, Move> moves, Unit unit, Set<BoardCoord> caves) {
		if (!canMoveThroughCave(unit)) return;
		BoardCoord from = unit.getCoord();
		if (!caves.contains(from)) return;

		for(BoardCoord pos:caves) {
			if (pos != from && board.getUnit(pos) == null) {
				MoveImpl move = new MoveImpl(pos, from, true);
				moves.put(pos, move);

			}
		}
	}
	
	/**
	 * forbidRemove and blockNotifications are both set for the search and cleared in finally, even
	 * if the search throws. As a result the scratch moves neither remove wire nor send events.
	 */
	public Map<BoardCoord, Move> computeMovement(CoreBoard board, Unit unit) {
		Map<BoardCoord, Move> moves = new EnumMap<BoardCoord, Move>(BoardCoord.class);
		try {
			forbidRemove(true);
			blockNotifications(true);
			tryMove(moves, board, unit.getCoord());
			Set<BoardCoord> caves = board.caves();
			if (caves != null) {
				addCaveMoves(board, moves, unit, caves);
			}
		} finally {
			blockNotifications(false);
			forbidRemove(false);
		}
		return moves;
	}

	public void overloadActivated(CoreBoard board, CardName cardName) {
		board.setOverloadingCard(cardName);
	}

	public void unoverload(CoreBoard board) {
		board.setOverloadingCard(null);
	}

	/**
	 * An empty deck fires the first deck event before the reshuffle decision. The exception is
	 * thrown when the scenario does not reshuffle, after that event.
	 */
	public void refillDeck(Scenario scenario, MMDeck deck, Random rnd) throws ExhaustedException {
		if (!deck.hasNext()) {
			fireDeckEvent(true, false);
		}
		if (scenario.isDeckReshuffling()) {
			deck.shuffleWithDiscardPile(rnd);
			fireDeckEvent(false, true);
		} else {
			throw new ExhaustedException("deck exhausted");
		}
	}
	
	/**
	 * The list is always cleared first and stays empty for a null or off-board attacker.
	 * Candidates come from the disk of hexes within range minus the centre, and each enemy found
	 * must pass the full canAttack checks.
	 */
	public void computeTargetList(CoreBoard board, Unit attackingUnit, List<Unit> targetsUnit) {
		targetsUnit.clear();
		if (attackingUnit == null || !attackingUnit.onBoard()) return;
		int range = attackingUnit.getMaxAttackRange();
		for(BoardCoord bc:board.getBoardType().diskWithHole(attackingUnit.getCoord(), range)) {
			Unit target = board.getUnit(bc);
			if (target != null && target.getSide() != attackingUnit.getSide()) {
				if (canAttack(board, attackingUnit, target)) {
					targetsUnit.add(target);
				}
			}
		}
	}
	
	/**
	 * Builds a dice map for every hex in range and in line of sight, whether or not a unit is
	 * there. A fake opposing unit on that hex is used to ask the target hex for its reduction and
	 * the attacker's hex for its source modifiers. Both modifier steps are skipped when
	 * attacker.ignoreSourceTerrainReduction() is true. Counts are clamped at zero and only
	 * positive ones are kept, for example 3 dice minus 2 gives 1 and is kept, while 2 minus 2 is
	 * dropped.
	 */
	public void computeDiceNbList(CoreBoard board, Unit attacker, Map<BoardCoord, Integer> targets, boolean armorOverrun) {
		targets.clear();
		if (attacker == null || !attacker.onBoard()) return;
		int range = attacker.getMaxAttackRange();
		for(BoardCoord bc:board.getBoardType().diskWithHole(attacker.getCoord(), range)) {
			int distance = attacker.getCoord().distance(bc);
			int dicenb = attacker.getNbBattleDice(distance);
			if (board.computeLineOfSight(attacker.getCoord(), bc)) {
				Unit fakeTarget = ThreatLevelFakeUnit.newThreadUnit(bc, attacker.getSide().opponent());
				if (!attacker.ignoreSourceTerrainReduction()) {
					int diceReduction = board.getHex(bc).getTargetAttackModifiers(board, attacker, fakeTarget);
					dicenb -= diceReduction;
					if (dicenb < 0) dicenb = 0;
				}
				if (!attacker.ignoreSourceTerrainReduction()) {
					dicenb = board.getHex(attacker).applySourceAttackModifiers(attacker, fakeTarget, dicenb);
					if (dicenb < 0) dicenb = 0;
				}
				if (dicenb > 0) {
					targets.put(bc, dicenb);
				}
				
			}
		}
	}

	@Override
	public boolean canArmorOverrun(BoardCoord pos) {
		MMGameContext gameContext = getGameContext();	
		CoreBoard board = gameContext.getBoard();
		Unit attacker = board.getUnit(pos);
		if (attacker != null) {
			if (attacker.canArmorOverrun()) {
				List<Unit> targetsUnit = new ArrayList<Unit>();
				computeTargetList(board, attacker, targetsUnit);
				return targetsUnit.size() > 0;
			}
		}
		return false;
	}

	@Override
	public boolean shouldStiffUpperLip(AttackContext attackContext) {
		// Returns true only outside an ambush, when the target is a British Commonwealth unit down
		// to one member and the attacker's original hex was adjacent to the target's original hex.
		if (attackContext.getAmbush()) return false;
		MMGameContext gameContext = getGameContext();	
		CoreBoard board = gameContext.getBoard();
		final Unit target = board.getUnit(BoardCoord.fromPBBoardPos(attackContext.getTargetPos()));
		if (target.nation() == Nation.BritishCommonwealthForces && target.getRemainingUnitMembers() == 1) {
			final BoardCoord attackerPos = BoardCoord.fromPBBoardPos(attackContext.getAttackerOrigPos());
			final BoardCoord targetPos = BoardCoord.fromPBBoardPos(attackContext.getTargetOrigPos());
			if (targetPos.distance(attackerPos) == 1) return true;
		}
		return false;
	}
	
	@Override
	public boolean mightNADR(BoardCoord pos) {
	
		assert(pos != null);
		CoreScenario scenario = getGameContext().getScenario();
		// Needs the scenario's North African desert rules option and a unit on pos that can
		// overrun and has not overrun this turn.
		if (scenario.options().getNorthAfricanDesertRules()) {
			CoreBoard board = getGameContext().getBoard();
			Unit unit = board.getUnit(pos);
			if (unit == null) return false;
			return unit.canArmorOverrun() && !unit.hasArmorOverrunInTurn();

		}
		return false;
	}

	@Override
	public Set<BoardCoord> computeNADRMoves(BoardCoord attackerPos) {
		Set<BoardCoord> result = EnumSet.noneOf(BoardCoord.class);
		CoreBoard board = getGameContext().getBoard();
		Unit attacker = board.getUnit(attackerPos);
		BoardType boardType = board.getBoardType();
		Set<BoardCoord> adjacent = boardType.adjacentSet(attackerPos);
		for(BoardCoord to:adjacent) {
			if (canTakeGround(board, attacker, to)) {
				result.add(to);
			}
		}
		return result;
	}

	/**
	 * Applies take-ground on the board from CoreBoardImpl.newCOWBoard, using the unit looked up on
	 * that board, then checks for targets from the new hex. Removal and notifications are
	 * suppressed for the simulation and restored in finally. Units that are not armor return
	 * false.
	 */
	@Override
	public boolean canArmorOverrunAfterTakeGround(Scenario orig, Unit attacker, BoardCoord targetCoord) {
		if (attacker.isArmor()) {
			try {
				forbidRemove(true);
				blockNotifications(true);
				CoreBoard board = CoreBoardImpl.newCOWBoard(orig.getBoard());
				attacker = board.getUnit(attacker.getCoord());
				takeGround(board, attacker, targetCoord);
				List<Unit> targetsUnit = new ArrayList<Unit>();
				computeTargetList(board, attacker, targetsUnit);
				return targetsUnit.size() > 0;
			} finally {
				blockNotifications(false);
				forbidRemove(false);
			}
		}
		return false;
	}

	@Override
	public void attack(CoreBoard board, Unit attacker, Unit target, boolean ambush, boolean armorOverrun) {
		// Unless this is an ambush, every other activated unit that has already battled is
		// deactivated.
		for(Unit activated: board.getActivatedUnits()) {

			if (activated.hasBattledInTurn() && activated != attacker && !ambush) {
				activated.activate(false);
			}
		}
		if (attacker != null) {
			// Armor that attacks without having moved this turn still clears wire on its own hex,
			// as if it had entered it.
			if (attacker.isArmor() && !attacker.hasMovedInTurn()) {
				autoRemoveItem(board, attacker, attacker.getCoord());
			}

			attacker.setHasBattledInTurn();
			if (armorOverrun) {
				attacker.setArmorOverrunInTurn();
			}
		}
	}
	
	/**
	 * Search entry for tryMove. Equality is by coordinate only and there is no hashCode override,
	 * so it is meant only for the PriorityQueue's equals-based contains and remove.
	 */
	private static class MoveCost {
		private final BoardCoord fCoord;
		private final BoardCoord fPrevious;
		private final Protobuf.Unit fPBUnit;
		
		
		public MoveCost(BoardCoord coord, BoardCoord previous, Protobuf.Unit pbUnit) {
			fPBUnit = pbUnit;
			fCoord = coord;
			fPrevious = previous;
		}
		
		public final BoardCoord getCoord() {
			return fCoord;
		}
		
		public final Protobuf.Unit getUnit() {
			return fPBUnit;
		}	
		
		public final BoardCoord getPrevious() {
			return fPrevious;
		}		
		
		@Override
		public boolean equals(Object obj) {
			MoveCost rhs = (MoveCost)obj;
			return fCoord.equals(rhs.fCoord);
		}
		
		@Override
		public String toString() {
			return fCoord + "~";
		}
	}

	/**
	 * Does nothing without a Random, or when the power is zero and the mine is not being revealed.
	 * Hits are counted with no attacker, so only the target's own lethal and retreat faces count.
	 */
	public void mineExplosion(Random random, MineField mine, Unit target, int power, boolean revealing) {
		if (random == null) return;
		if (power == 0 && !revealing) return;
		DiceResult dice = throwDice(random, power);
		Hits hits = checkHit(target, null, dice);
		log.info("Mine explosion: {} hit: {}", dice, hits);
		fireMineExplosion(mine, target, dice, hits, revealing);

	}

	@Override
	public void adjustNbrCards(Side side, int deltaCards) {
		log.info("adjustNbrCards: " + side + " : " + deltaCards);
		fireAdjustNbrCards(side, deltaCards);
	}

	/**
	 * The unit must stand on an exit hex for its side. Taking ground out is allowed only when
	 * mightNADR holds, a normal move only when the unit can move, and any other How returns false.
	 */
	@Override
	public boolean canExit(BoardCoord from, How how) {

		CoreBoard board = getGameContext().getBoard();
		Unit unit = board.getUnit(from);
		if (unit == null) return false;
		if (board.isExit(from, unit.getSide())) {
			switch (how) {
			case TAKEGROUND:
				return mightNADR(from);
			case MOVE:
				return unit.canMove();
			}
		}
		return false;
	}

	/**
	 * The unit is read before removal, because its side and medal are needed afterwards. The medal
	 * goes to the player of the current side, and an infantry unit gives a second medal when the
	 * scenario counts infantry exits twice.
	 */
	public void exit(BoardCoord from) {
		MMGameContext gameContext = getGameContext();
		CoreBoard board = gameContext.getBoard();
		Unit unit = board.getUnit(from);
		board.removeUnit(from);
		removeUnit(board, unit);

		List<HexGroup> exits = getGroups(from);
		for(HexGroup hexGroup:exits) {
			fireGroupExit(unit, hexGroup, How.EXIT);
		}
		CorePlayer currentPlayer = gameContext.getPlayer(gameContext.getCurrentSide());
		currentPlayer.addMedal(unit.asMedal());
		ScenarioOptions options = gameContext.getScenario().options();
		if (options.getInfantryExitCounts2()) {
			if (unit.getUnitType() == UnitType.INFANTRY) {
				currentPlayer.addMedal(unit.asMedal());
			}
		}
	}

	/**
	 * The side under the Russian commissar rule may play only recon cards or counter_attack, and
	 * only when the player could play the card anyway.
	 */
	public boolean canPlay(CorePlayer player, CardName card) {
		if (!player.canPlay(card)) return false;
		if (getGameContext().getScenario().getRussianCommissarSide() == player.getSide()) {
			return card.isRecon() || card == CardName.counter_attack;
		}
		return true;
	}

	public NightVisibilityChangedRequest adjustVisibility(Random rnd, CoreBoard board) {
		// Daylight rolls no dice and returns an empty request.
		if (board.getVisibilityLevel() == NightVisibilityLevel.DAYLIGHT) {
			return NightVisibilityChangedRequest.getDefaultInstance();
		}

		DiceResult dice = throwDice(rnd, 4);
		int star = 0;
		for(Dice d:dice.getDices()) {
			star += d == DiceFace.STAR ? 1 : 0;
		}
		// Each star on four dice raises the level number by one. The sum is capped at 6 and taken
		// modulo 6, so level 4 with 1 star gives 5, while level 5 with 2 stars gives min(7,6) % 6
		// = 0.
		NightVisibilityLevel nextLevel = NightVisibilityLevel.valueOf((Math.min(board.getVisibilityLevel().getNumber() + star, 6)) % 6);
		board.setVisibilityLevel(nextLevel);
		return NightVisibilityChangedRequest.newBuilder().setDiceResult(dice.toProtocolBuffer()).setVisibilityLevel(board.getVisibilityLevel()).build();
	}

	public void revealMine(BoardCoord pos, int power) {
		CoreBoard board = getGameContext().getBoard();
		BoardItem item = board.getGizmo(pos);

		// Only a MineField item is revealed; any other item on the hex is left unchanged.
		if (item instanceof MineField) {
			MineField mine = (MineField)item;
			mine.revealAndSetPower(this, power);
		}
	}

	@Override
	public boolean applyCasualties(BoardCoord pos, int nbrCasualties) {
		MMGameContext gameContext = getGameContext();
		CoreBoard board = getGameContext().getBoard();
        Unit target = board.getUnit(pos);
		target.applyHit(nbrCasualties);
		if (target.isDead()) {
			log.trace("target died: {}", target);
			removeUnit(board, target);
			CorePlayer medalPlayer = gameContext.getPlayer(target.getSide().opponent());
			medalPlayer.addMedal(target.asMedal());
			return true;
		}
		return false;
	}

}
