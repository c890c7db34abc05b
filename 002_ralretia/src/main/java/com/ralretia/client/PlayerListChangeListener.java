package com.ralretia.client;

import com.ralretia.game.Player;

import java.util.List;

/**
 * Told each time the players at the game's table change.
 */
public interface PlayerListChangeListener {

	void playerChanged(List<Player> players);
}
