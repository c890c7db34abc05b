package com.ralretia.mm.bot.tactic;

import com.ralretia.mm.coord.BoardCoord;

import java.util.List;

/**
 * A path a unit can take for its move quest, with the other quests of the same move that must be
 * made before or after it for the path to stay free.
 */
public class CanMove {
	private final PathNode fPath;
	private final IsBlocked fIsBlocked;

	CanMove(PathNode path, IsBlocked isBlocked) {
		fPath = path;
		fIsBlocked = isBlocked;
	}

	/**
	 * The hexes from the unit's own hex to its destination, in move order.
	 */
	public List<BoardCoord> pathList() {
		return fPath.pathList();
	}

	PathNode path() {
		return fPath;
	}

	IsBlocked isBlocked() {
		return fIsBlocked;
	}
}
