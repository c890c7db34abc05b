package com.ralretia.client;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import com.ralretia.game.pb.PBGame;
import com.ralretia.ui.controls.TextFieldControl;

/**
 * Completes the name of a player of the lobby that the user started typing in the chat.
 */
public class UserCompletionListener implements TextFieldControl.CompletionListener {

	private volatile EventList<PBGame.Client> fPlayers = new BasicEventList<PBGame.Client>();

	public void setPlayers(EventList<PBGame.Client> players) {
		fPlayers = players;
	}

	/**
	 * The first name that starts with start, whatever the case; null when none does.
	 */
	public String complete(String start) {
		EventList<PBGame.Client> players = fPlayers;
		String prefix = start.toLowerCase();
		players.getReadWriteLock().readLock().lock();
		try {
			for (PBGame.Client c : players) {
				String name = c.getPlayer().getName();
				if (name.toLowerCase().startsWith(prefix))
					return name;
			}
		} finally {
			players.getReadWriteLock().readLock().unlock();
		}
		return null;
	}
}
