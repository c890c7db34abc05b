package com.ralretia.chat;

import ca.odell.glazedlists.EventList;

import com.ralretia.client.ChatClient;
import com.ralretia.game.pb.PBGame;

/**
 * The /pm command of the lobby's chat: "/pm name text" says text to the player of that name
 * alone.
 */
public class PrivateMessage implements CommandProcessor {

	private final EventList<PBGame.Client> fPlayers;
	private final ChatClient fChat;

	public PrivateMessage(EventList<PBGame.Client> players, ChatClient chat) {
		fPlayers = players;
		fChat = chat;
	}

	/**
	 * The name is the longest name of a player in the lobby that the text after /pm starts with,
	 * whatever the case; an unknown player or an empty text is told as a chat error.
	 */
	public boolean process(String command, ChatContext context) {
		String rest = command.trim().substring("/pm".length()).trim();
		PBGame.Client to = null;
		fPlayers.getReadWriteLock().readLock().lock();
		try {
			for (PBGame.Client c : fPlayers) {
				String name = c.getPlayer().getName();
				if (rest.regionMatches(true, 0, name, 0, name.length()) && (rest.length() == name.length() || rest.charAt(name.length()) == ' ')
						&& (to == null || name.length() > to.getPlayer().getName().length()))
					to = c;
			}
		} finally {
			fPlayers.getReadWriteLock().readLock().unlock();
		}
		if (to == null) {
			fChat.chatError("chat.pm.unknown", new Object[] { rest });
			return true;
		}
		String text = rest.substring(to.getPlayer().getName().length()).trim();
		if (text.length() == 0) {
			fChat.chatError("chat.pm.empty", new Object[] { to.getPlayer().getName() });
			return true;
		}
		fChat.chat(text, to.getPlayer().getWWWId());
		return true;
	}
}
