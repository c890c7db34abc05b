package com.ralretia.mm.server;

import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.server.PlayerFactory;
import com.ralretia.mm.MMPlayerImpl;

/**
 * Builds the players of this game.
 */
public class MMPlayerFactory implements PlayerFactory {

	@Override
	public Player create(String login, String password, GameClient c, boolean b, int websiteID, float f, String country,
			int nbGames, int karma, int lang) {
		return new MMPlayerImpl(login, password, c, b, websiteID, f, country, lang, nbGames, karma);
	}

	/**
	 * The callers pass the new player's name as password (a bot taking the place of p).
	 */
	@Override
	public Player create(Player p, String password, GameClient c, boolean b) {
		return new MMPlayerImpl(p, password, c, b);
	}

	@Override
	public Player create(String user) {
		return new MMPlayerImpl(user);
	}

	@Override
	public Player create(int id, float r, int nbgames, String country, int karma, int l) {
		return new MMPlayerImpl(id, r, nbgames, country, l, karma);
	}

	@Override
	public Player create(Player p, GameClient c) {
		return new MMPlayerImpl(p, c);
	}
}
