/*
 * Callback through which a game's winning player is announced.
 */
package com.ralretia.game.server;

import com.ralretia.game.Player;

public interface WinnerAnnouncement {
	void announceWinner(Player winner);
}
