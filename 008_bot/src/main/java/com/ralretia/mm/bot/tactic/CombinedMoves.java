package com.ralretia.mm.bot.tactic;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the PossibleMoves of every unit of a moveable set, all explored on the same board, and
 * combines them: which paths are free when some of the units move, and in which order a set of
 * move quests can be made without one unit standing in the way of another.
 */
public class CombinedMoves {
	private final CoreBoard fBoard;
	private final Set<BoardCoord> fMoveables;
	private final Map<BoardCoord, PossibleMoves> fPossibleMoves;
	private final PBMMSed.ScenarioOptions options;

	/**
	 * @param moveables positions of the units that may move. Their hexes do not block the paths
	 * explored for each other.
	 */
	public CombinedMoves(CoreBoard board, Set<BoardCoord> moveables, PBMMSed.ScenarioOptions options) {
		this.options = options;
		fBoard = board;
		// Kept as an EnumSet, which PossibleMoves can copy even when it is empty.
		fMoveables = EnumSet.noneOf(BoardCoord.class);
		fMoveables.addAll(moveables);
		fPossibleMoves = new EnumMap<BoardCoord, PossibleMoves>(BoardCoord.class);
	}

	public void exploreAllMoves() {
		for (BoardCoord pos : fMoveables) {
			// EXTRA is a place holder, not a unit on the board.
			if (pos == BoardCoord.EXTRA) {
				continue;
			}
			PossibleMoves possibleMoves = new PossibleMoves(fBoard, pos, fMoveables, options);
			possibleMoves.exploreAllMoves();
			fPossibleMoves.put(pos, possibleMoves);
		}
	}

	public Set<BoardCoord> moveables() {
		return fMoveables;
	}

	/**
	 * null for a position that was not explored.
	 */
	public PossibleMoves getPossibleMoves(BoardCoord from) {
		return fPossibleMoves.get(from);
	}

	/**
	 * For each quest, the paths its unit can take when the units at the moveable positions get out
	 * of the way. The other explored units stay where they are and block. A path that one of the
	 * given quests blocks in any order is left out.
	 *
	 * @return the paths keyed by each quest's fFrom, or null when one of the quests has no path.
	 */
	public Map<BoardCoord, List<CanMove>> canMove(Collection<MoveQuest> moveQuests, Set<BoardCoord> moveable) {
		Map<BoardCoord, List<CanMove>> result = new EnumMap<BoardCoord, List<CanMove>>(BoardCoord.class);
		for (MoveQuest moveQuest : moveQuests) {
			PossibleMoves possibleMoves = fPossibleMoves.get(moveQuest.fFrom);
			if (possibleMoves == null) {
				return null;
			}
			Set<BoardCoord> blocking = EnumSet.copyOf(fMoveables);
			blocking.removeAll(moveable);
			// The unit's own hex is on each of its paths and never blocks it.
			blocking.remove(moveQuest.fFrom);

			PossibleMoves.CanMoveTo canMoveTo = possibleMoves.canMoveTo(moveQuest.fTo, blocking, moveable, moveQuest.fCanAttack);
			if (canMoveTo.canNeverMove()) {
				return null;
			}
			List<CanMove> list = new ArrayList<CanMove>();
			if (canMoveTo.canAlwaysMove()) {
				list.add(new CanMove(canMoveTo.canAlwaysMovePath(), IsBlocked.newPartialBlocking(Collections.<BlockedBy>emptySet())));
			} else {
				for (PossibleMoves.BlockingPath blockingPath : canMoveTo.blockingPaths()) {
					IsBlocked isBlocked = blockingPath.isBlockedBy(moveQuests);
					if (!isBlocked.isBlocking()) {
						list.add(new CanMove(blockingPath.path(), isBlocked));
					}
				}
			}
			if (list.size() == 0) {
				return null;
			}
			result.put(moveQuest.fFrom, list);
		}
		return result;
	}

	/**
	 * Finds one path per quest and an order in which to move the units so that no path crosses a
	 * unit still waiting to move or one that has already reached its destination. The quests must
	 * start from distinct hexes.
	 *
	 * @return the paths in move order, or null when no order works.
	 */
	public Iterable<PathNode> findMoveOrder(Set<MoveQuest> moveQuests) {
		// Every start and destination hex of the quests is handed over, so each path reports the
		// quests it depends on.
		Set<BoardCoord> moveable = EnumSet.noneOf(BoardCoord.class);
		for (MoveQuest moveQuest : moveQuests) {
			moveable.add(moveQuest.fFrom);
			moveable.add(moveQuest.fTo);
		}
		Map<BoardCoord, List<CanMove>> canMoveMap = canMove(moveQuests, moveable);
		if (canMoveMap == null) {
			return null;
		}
		List<MoveQuest> questList = new ArrayList<MoveQuest>(moveQuests);
		List<PathNode> order = new ArrayList<PathNode>();
		Set<BoardCoord> moved = EnumSet.noneOf(BoardCoord.class);
		Set<Set<BoardCoord>> deadEnds = new HashSet<Set<BoardCoord>>();
		if (nextMove(questList, canMoveMap, moved, order, deadEnds)) {
			return order;
		}
		return null;
	}

	/**
	 * Depth-first search over which unit moves next and along which path. Whether the remaining
	 * units can still move depends only on which units have moved, so a set of moved units that
	 * failed once is not tried again.
	 */
	private boolean nextMove(List<MoveQuest> questList, Map<BoardCoord, List<CanMove>> canMoveMap,
			Set<BoardCoord> moved, List<PathNode> order, Set<Set<BoardCoord>> deadEnds) {
		if (moved.size() == questList.size()) {
			return true;
		}
		if (deadEnds.contains(moved)) {
			return false;
		}
		for (MoveQuest moveQuest : questList) {
			if (moved.contains(moveQuest.fFrom)) {
				continue;
			}
			for (CanMove canMove : canMoveMap.get(moveQuest.fFrom)) {
				if (canMoveNow(canMove.isBlocked(), moved)) {
					moved.add(moveQuest.fFrom);
					order.add(canMove.path());
					if (nextMove(questList, canMoveMap, moved, order, deadEnds)) {
						return true;
					}
					moved.remove(moveQuest.fFrom);
					order.remove(order.size() - 1);
				}
			}
		}
		deadEnds.add(EnumSet.copyOf(moved));
		return false;
	}

	/**
	 * A path is free once every unit standing on it has left, and while no unit has yet reached a
	 * destination on it.
	 */
	private static boolean canMoveNow(IsBlocked isBlocked, Set<BoardCoord> moved) {
		for (BlockedBy blockedBy : isBlocked.blockedBy()) {
			boolean hasMoved = moved.contains(blockedBy.fFrom);
			switch (blockedBy.fHow) {
			case FROM_BLOCKING:
				if (!hasMoved) return false;
				break;
			case TO_BLOCKING:
				if (hasMoved) return false;
				break;
			}
		}
		return true;
	}
}
