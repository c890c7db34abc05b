package com.ralretia.client;

import com.ralretia.applet.Game;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;

/**
 * Builds the client's games and players from what the server sends. The game installs its own
 * factory as the shared instance before the lobby starts.
 */
public abstract class GameFactory {

	protected static GameFactory fInstance;

	public static GameFactory getInstance() {
		return fInstance;
	}

	/**
	 * A game for a table of the given data.
	 */
	public abstract Game createGame(PBGame.GameData data);

	public abstract Player createPlayer(PBGame.Player player);
}
