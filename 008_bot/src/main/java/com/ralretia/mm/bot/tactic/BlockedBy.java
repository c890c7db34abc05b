package com.ralretia.mm.bot.tactic;

import com.ralretia.mm.coord.BoardCoord;

/**
 * Another move quest that touches a path. FROM_BLOCKING: the path crosses that quest's start hex,
 * so that unit must move first. TO_BLOCKING: the path crosses that quest's destination, so that
 * unit must move after.
 */
public class BlockedBy {
	public enum How {
		FROM_BLOCKING, TO_BLOCKING
	}

	public final How fHow;
	public final BoardCoord fFrom;
	public final BoardCoord fTo;

	public BlockedBy(How how, BoardCoord from, BoardCoord to) {
		fHow = how;
		fFrom = from;
		fTo = to;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof BlockedBy)) return false;
		BlockedBy other = (BlockedBy) obj;
		if(fHow != other.fHow) return false;
		if(fFrom != other.fFrom) return false;
		if(fTo != other.fTo) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return 2 * (31 * fFrom.ordinal() + fTo.ordinal()) + fHow.ordinal();
	}
}
