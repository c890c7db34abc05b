package com.ralretia.chat;

import com.ralretia.game.GameClient;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

/**
 * Implements a SuperUserChatCommand: the command can be successfully used on the server only if sent by one of the selected admins.
 */
public abstract class SuperUserChatCommand extends ClientActionChatCommand {
	/**
	 * Website IDs of the accounts allowed to use superuser commands.
	 */
	private static final ImmutableSet<Integer> superUsers;

	static {
		superUsers =
				ImmutableSet.copyOf(Lists.newArrayList(4, 5, 6, 7, 9, 14, 57, 96, 1670, 344648, 622311, 700671));
	}

	/**
	 * Process the command on the server only if the sender is one of the superusers.
	 */
	@Override
	public boolean process(String command, GameClient sender) {
		// A non-superuser gets no reply at all and false is returned, unlike a failed name lookup,
		// which does respond.
		if (superUsers.contains(sender.getPlayer().getWebsiteID())) {
			return super.process(command, sender);
		}

		return false;
	}
}
