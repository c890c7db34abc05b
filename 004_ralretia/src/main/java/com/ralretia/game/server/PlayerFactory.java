/*
 * Declares overloads that build a Player from login data, an existing Player, a bare user name, or
 * rating statistics, optionally attaching a GameClient.
 */
package com.ralretia.game.server;

import com.ralretia.game.GameClient;
import com.ralretia.game.GameFactory;
import com.ralretia.game.Player;

public interface PlayerFactory extends GameFactory {

	Player create(String login, String password, GameClient c, boolean b, int websiteID, float f, String country, int nbGames, int karma, int lang);
	Player create(Player p, String password, GameClient c, boolean b);
  Player create(String user);
	Player create(int id, float r,int nbgames, String country, int karma, int l);
	Player create(Player p, GameClient c);
}
