package com.ralretia.mm.bot.tactic;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.coord.HexDirectionInterface;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.unit.overloaded.BoardUnit;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages all the possible simple moves for a single unit of a single side, and
 * provides requests such as "Can the unit safely move 2 hexes north?" This class 
 * takes into account the terrain, the other units on the board, and the other possible
 * moves of the units themselves.
 * 
 */
public class PossibleMoves {
	private final CoreBoard fBoard;
	private final BoardType fBoardType;
	private final BoardCoord fFrom;
	private final Set<BoardCoord> fMoveables;
	private final Map<BoardCoord, List<PathNode>> fAllMoves;
	private final PathNode fOrigNode;
	private final PBMMSed.ScenarioOptions options;

	/**
	 * Create a possible moves for the given unit location
	 * 
	 * @param board
	 * @param from the location of the unit
	 * 
	 * @param moveables Any unit location can be assumed to be space not blocking
	 * any movement. (This allows list of units to be moved to be ignored by the algorithm)
	 * 
	 */
	public PossibleMoves(CoreBoard board, BoardCoord from, Set<BoardCoord> moveables, PBMMSed.ScenarioOptions options) {
		this.options = options;
		fBoard = board;
		fBoardType = board.getBoardType();
		fFrom = from;
		// EnumSet.copyOf rejects an empty collection unless it is itself an EnumSet, so moveables
		// must be non-empty or be an EnumSet.
		fMoveables = EnumSet.copyOf(moveables);
		fAllMoves = new EnumMap<BoardCoord, List<PathNode>>(BoardCoord.class);
		Unit origUnit = board.getUnit(from);
		// Movement is reset before the snapshot so the origin node starts with the unit's full
		// movement.
		origUnit.resetMovement();
		fOrigNode = new PathNode(fFrom, null, origUnit.toPBUnit(), origUnit.canAttack());
	}
	
	public void exploreAllMoves() {
		// Filtering needs every path to a destination collected first, so it must run after the
		// whole search.
		nextStep(fOrigNode);
		filterOutStupidMoves();
	}
	
	private void filterOutStupidMoves() {
		// For all possible move that have the same end (TO) loction, see if 
		// one of them travelled all the way to the destination but the other
		// one stopped before reaching the destination. If that's the case,
		// get rid of the stupid one. 
		
		// There's still the possibility that a stupid move may be chosen, but this
		// is a step in the right direction I believe.
		
		for (List<PathNode> list : fAllMoves.values()) {
			if (list.size() >= 2) {
				PathNode shortestNode = null;
				int shortestDistance = 0;
				for (PathNode pathNode :list) {
					int distance = pathNode.pathList().size();
					// The strict comparison keeps the first shortest path found when several tie.
					if (shortestNode == null || distance < shortestDistance) {
						shortestDistance = distance;
						shortestNode = pathNode;
					}
				}
				List<PathNode> newList = new ArrayList<PathNode>();
				newList.add(shortestNode);
				Set<BoardCoord> shortestSet = shortestNode.pathSet();
				for (PathNode pathNode : list) {
					// A path that visits every hex of the shortest path is dropped. With shortest
					// {A,B}, a path over {A,C,B} goes but {A,D} stays.
					if (pathNode != shortestNode && !pathNode.pathSet().containsAll(shortestSet)) {
						newList.add(pathNode);
					}
				}
				list.clear();
				list.addAll(newList);
			}
		}
	}
	
	public static class BlockingPath {
		private final PathNode fPath;
		private final Set<BoardCoord> fBlocking;  // A possible blocking positions, all of which must be occupied for the path to be blocked.
		private final BoardCoord fFrom;
		private final BoardCoord fTo;
		
		private BlockingPath(PathNode path, Set<BoardCoord> blocking) {
			fPath = path;
			fBlocking = blocking;
			fTo = path.moveQuest().fTo;
			BoardCoord from = null;
			for (BoardCoord pos : path.pathList()) {
				from = pos;
				break;  // First one.
			}
			// This is the first hex of the path, or null if the path list is empty.
			fFrom = from;
		}
		
		public IsBlocked isBlockedBy(Iterable<MoveQuest> moveQuests) {
			Set<BlockedBy> blocking = new HashSet<BlockedBy>();
			for (MoveQuest moveQuest : moveQuests) {
				BoardCoord from = moveQuest.fFrom;
				BoardCoord to = moveQuest.fTo;
				// The quest that is this path's own move is skipped, so a path is never blocked by
				// itself.
				if (from != fFrom || to != fTo) {
			
					boolean fromBlocked = fBlocking.contains(from);  // Will this cause another unit to stop on this path?
					boolean toBlocked = fBlocking.contains(to);  // Will this cause another unit to stop on this path?
					BlockedBy.How how = null;
					if (fromBlocked && toBlocked) {
						// With both ends on the blocking set the path counts as fully blocked, and
						// any partial results already gathered are discarded.
						return IsBlocked.gBlocking;
					} else if (fromBlocked) {
						how = BlockedBy.How.FROM_BLOCKING;
					} else if (toBlocked) {
						how = BlockedBy.How.TO_BLOCKING;
					}
					if (how != null) {
						blocking.add(new BlockedBy(how, from, to));
					}
				}
			}
			// This may be an empty set when no quest touches the blocking positions.
			return IsBlocked.newPartialBlocking(blocking);
		}

		public boolean isBlockingEqual(BoardCoord... boardCoords) {
			Set<BoardCoord> blocking = EnumSet.noneOf(BoardCoord.class);
			for (BoardCoord boardCoord : boardCoords) {
				blocking.add(boardCoord);
			}
			// The order and duplicates of the arguments don't matter, since only set equality is
			// tested.
			return blocking.equals(fBlocking);
		}
		
		public PathNode path() {
			return fPath;
		}
		
		@Override
		public String toString() {
			return "(path: " + fPath + ", blocking: " + fBlocking + ")";
		}
	}	

	/**
	 * The answer to this request may be one of three things:
	 * <ol>
	 * <li> The unit can never move </li>
	 * <li> The unit can always move </li>
	 * <li> The unit may or may not be able to move. </li>
	 * </ol>
	 */
	public static class CanMoveTo {
		private final boolean fCanNeverMove;
		private final PathNode fCanAlwaysMovePath;
		private final List<BlockingPath> fBlocking;

		private CanMoveTo(boolean canNeverMove, PathNode canAlwaysMovePath, List<BlockingPath> blocking) {
			fCanNeverMove = canNeverMove;
			fCanAlwaysMovePath = canAlwaysMovePath;
			fBlocking = blocking;
		}
		
		/**
		 * If true, all paths are blocked <strong>and the moveables set doesn't have any units on it</strong>.
		 * 
		 */
		public boolean canNeverMove() {
			return fCanNeverMove;
		}
		
		/**
		 * If true, at least one path is guaranteed unblocked. (The other moveables
		 * may block other paths, but the algorithm assumes that none of them will
		 * move.
		 * 
		 */
		public boolean canAlwaysMove() {
			return fCanAlwaysMovePath != null;
		}

		public PathNode canAlwaysMovePath() {
			return fCanAlwaysMovePath;
		}
		
		/**
		 * A list of move that will impact the movement of this unit. The order here
		 * follows the order in which it was tested, but shouldn't be assumed to follow
		 * if possible paths (PathNode#pathList() order).
		 */
		public Iterable<BlockingPath> blockingPaths() {
			return fBlocking;
		}
	}
	
	/**
	 * Iterations thru all the move quests possible for this unit.
	 * 
	 */
	public Iterable<MoveQuest> moveQuests() {
		// Equal quests reached by different paths are merged. The iteration order is unspecified.
		Set<MoveQuest> result = new HashSet<MoveQuest>();
		for (List<PathNode> list: fAllMoves.values()) {
			for (PathNode pathNode: list) {
				result.add(pathNode.moveQuest());
			}
		}
		return result;
	}

	/**
	 * 
	 * @param to
	 * @param blocking All blocking positions on the board (except for the positions of the units in the moveable set)
	 * @param moveable 
	 * @param canAttack 
	 * 
	 * @return A CanMoveTo instance. See the following.
	 * 
	 * There are often multiple paths to the same destination. That's because the 
	 * path with a traversal of zero or more moveables can be taken to reach the same target.
	 * 
	 * Conversely, assume all units not in the moveables set do not move. From the
	 * paths that reach the target, this method will indicate if at least one of
	 * them can reach the target, and if so, returns the blocking positions on the
	 * other paths. (The expectation here being that the caller is going to move those
	 * units blocking the way, and retry.)
	 * 
	 */
	public CanMoveTo canMoveTo(BoardCoord to, Set<BoardCoord> blocking, Set<BoardCoord> moveable, boolean canAttack) {
		List<PathNode> list = fAllMoves.get(to);
		if (list == null) {
			return new CanMoveTo(true, null, null);
		}
		List<BlockingPath> result = new ArrayList<BlockingPath>();
		for (PathNode pathNode :list) {
			// When an attack is wanted, only paths that end with the unit still able to attack are
			// considered.
			if (!canAttack || pathNode.moveQuest().fCanAttack) {
			
				Set<BoardCoord> pathMoveable = EnumSet.copyOf(pathNode.pathSet());
				// This copy is taken before the retainAll on the next line, so it still holds the
				// whole path.
				Set<BoardCoord> pathBlocking = EnumSet.copyOf(pathMoveable);
				pathMoveable.retainAll(moveable);
				pathBlocking.retainAll(blocking);
				if (pathBlocking.size() == 0) {
					if (pathMoveable.size() == 0) {
						// The first path that crosses neither fixed blockers nor moveables wins at
						// once, and collected partial paths are dropped.
						return new CanMoveTo(false, pathNode, null);
					}
					BlockingPath blockingPath = new BlockingPath(pathNode, pathMoveable);
					result.add(blockingPath);
				}
			}
		}
		if (result.size() == 0) {
			// Every path crosses a fixed blocker.
			return new CanMoveTo(true, null, null);
		}
		return new CanMoveTo(false, null, result);
	}
	
	private void addPath(PathNode pathNode) {
		BoardCoord key = pathNode.moveQuest().fTo;
		List<PathNode> list = fAllMoves.get(key);
		if (list == null) {
			list = new ArrayList<PathNode>();
			fAllMoves.put(key, list);
		}
		list.add(pathNode);
	}
	
	private void nextStep(PathNode pathNode) {
		// Every node is recorded, the origin included under its own hex. There is no visited set,
		// so a hex reached by several routes keeps several paths.
		addPath(pathNode);
		BoardCoord fromStep = pathNode.moveQuest().fTo;
		for (HexDirection dir : HexDirection.values()) {
			BoardCoord nextStep = fBoardType.adjacent(fromStep, dir);
			if (nextStep != null) {

				// Each direction gets a fresh unit built from the parent's snapshot, because
				// canStep consumes points and would otherwise carry costs over to sibling steps.
				Unit unit = BoardUnit.newBoardUnit(pathNode.pbUnit(), options);
				PathNode nextNode = canStep(unit, pathNode, fromStep, nextStep);
				if (nextNode != null) {
					nextStep(nextNode);
				}
			}
		}
		// Units can't go off map without moving to another location on the board
		// But if they fail, they will end up at the extra panels
		// Basically, this is the way to know if they will leave the board somehow
		Unit unit = BoardUnit.newBoardUnit(pathNode.pbUnit(), options);
		boolean isExit = fBoard.isExit(fromStep, unit.getSide());
		if (isExit && unit.canMove()) {
			// The exit path ends at EXTRA and never keeps the ability to attack.
			addPath(new PathNode(BoardCoord.EXTRA, pathNode, unit.toPBUnit(), false));
		}
	}
	
	private PathNode canStep(Unit unit, PathNode parentPathNode, BoardCoord fromStep, BoardCoord toStep) {
		
		if (unit.stopped()) {
			return null;
		}
		Hex out = fBoard.getHex(fromStep);
		Hex in = fBoard.getHex(toStep);
		HexDirection edge = fBoardType.isAdjacent(fromStep, toStep);
		Unit otherUnit = fBoard.getUnit(toStep);
		// An occupied hex blocks the step unless its occupant is in the moveables set.
		if (otherUnit != null && !fMoveables.contains(toStep)) {
			return null;
		}
		if (!in.canEnter(unit, out, edge).toBoolean(true)) {
			return null;
		}
		if (!out.canLeave(unit, in, edge).toBoolean(true)) {
			return null;
		}
		int movementCost = in.getMovementCost(unit, out, (HexDirectionInterface) (Object) edge);
		if (unit.getMovementPoints() < movementCost) {
			return null;
		}
		if (!out.leave(unit, edge)) {
			return null;
		}
		if (!in.enter(unit, edge)) {
			return null;
		}
		// Points are consumed and the unit moved before the snapshot, so the child node carries
		// the reduced movement.
		unit.consumeActionPoint(movementCost);
		fBoard.virtualMoveUnit(unit, fromStep, toStep);
		return new PathNode(toStep, parentPathNode, unit.toPBUnit(), unit.canAttack());
	}

}
