package com.ralretia.mm.bot.tactic;

import com.ralretia.mm.coord.BoardCoord;

/**
 * The move a unit is asked to make: from its hex to a destination, and whether it can still attack
 * once there. Quests are equal when all three fields are, so the same quest reached by different
 * paths is a single map or set key.
 */
public class MoveQuest {
	public final BoardCoord fFrom;
	public final BoardCoord fTo;
	public final boolean fCanAttack;

	public MoveQuest(BoardCoord from, BoardCoord to, boolean canAttack) {
		fFrom = from;
		fTo = to;
		fCanAttack = canAttack;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof MoveQuest)) return false;
		MoveQuest other = (MoveQuest) obj;
		if(fFrom != other.fFrom) return false;
		if(fTo != other.fTo) return false;
		if(fCanAttack != other.fCanAttack) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Ordinals rather than identity hashes, so iteration orders repeat from one run to the next.
		return 2 * (31 * fFrom.ordinal() + fTo.ordinal()) + (fCanAttack ? 1 : 0);
	}
}
