package com.ralretia.mm.bot.tactic;

import java.util.Collections;
import java.util.Set;

/**
 * How the other quests of a move affect one path: gBlocking when some quest makes the path
 * unusable in any order, otherwise the set of quests that must move before or after it (possibly
 * empty).
 */
public class IsBlocked {
	public static final IsBlocked gBlocking = new IsBlocked(true, Collections.<BlockedBy>emptySet());

	private final boolean fBlocking;
	private final Set<BlockedBy> fBlockedBy;

	private IsBlocked(boolean blocking, Set<BlockedBy> blockedBy) {
		fBlocking = blocking;
		fBlockedBy = blockedBy;
	}

	public static IsBlocked newPartialBlocking(Set<BlockedBy> blockedBy) {
		return new IsBlocked(false, blockedBy);
	}

	boolean isBlocking() {
		return fBlocking;
	}

	Set<BlockedBy> blockedBy() {
		return fBlockedBy;
	}
}
