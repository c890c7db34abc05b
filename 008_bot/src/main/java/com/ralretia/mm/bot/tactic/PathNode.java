package com.ralretia.mm.bot.tactic;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.BoardCoord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * One step of a path: the hex reached, the step before it (null at the unit's own hex), and a
 * snapshot of the unit once it stands there.
 */
public class PathNode {
	private final BoardCoord fPos;
	private final PathNode fParent;
	private final Protobuf.Unit fPBUnit;
	private final MoveQuest fMoveQuest;

	public PathNode(BoardCoord pos, PathNode parent, Protobuf.Unit pbUnit, boolean canAttack) {
		fPos = pos;
		fParent = parent;
		fPBUnit = pbUnit;
		// The quest starts at the root of the path, where the unit stands before moving.
		BoardCoord from = parent == null ? pos : parent.moveQuest().fFrom;
		fMoveQuest = new MoveQuest(from, pos, canAttack);
	}

	public MoveQuest moveQuest() {
		return fMoveQuest;
	}

	/**
	 * The hexes from the unit's own hex to this one, in move order. Example: [A, B, C] for a unit
	 * moving from A through B to C. A new list is returned on each call.
	 */
	public List<BoardCoord> pathList() {
		List<BoardCoord> result = new ArrayList<BoardCoord>();
		for (PathNode node = this; node != null; node = node.fParent) {
			result.add(node.fPos);
		}
		Collections.reverse(result);
		return result;
	}

	/**
	 * The same hexes as pathList, as a set that is never empty.
	 */
	public Set<BoardCoord> pathSet() {
		Set<BoardCoord> result = EnumSet.noneOf(BoardCoord.class);
		for (PathNode node = this; node != null; node = node.fParent) {
			result.add(node.fPos);
		}
		return result;
	}

	public Protobuf.Unit pbUnit() {
		return fPBUnit;
	}

	@Override
	public String toString() {
		return pathList().toString();
	}
}
