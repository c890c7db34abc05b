/*
 * Builds the MM game and player objects from protobuf data for the client's generic factory. setup
 * stores a new instance in the inherited fInstance field; the private constructor leaves setup as
 * the only way to create one.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.BaseGame;
import com.ralretia.applet.Game;
import com.ralretia.client.GameFactory;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.MMPlayerImpl;

public class MMGameFactory extends GameFactory {

	private MMGameFactory() {
		
	}
	
	public static void setup() {
		fInstance = new MMGameFactory();
	}
	
	@Override
	public Game createGame(PBGame.GameData data) {
		MMGame game = new MMGame();
		// The game is created empty and then filled from the received data.
		game.setGameData(data);
		return game;
	}
	
	@Override
	public Player createPlayer(PBGame.Player pp) {
		// Tildes are stripped from the name before the player is built, then the full protobuf
		// record is attached.
		MMPlayer p = new MMPlayerImpl(BaseGame.removeTilde(pp.getName()));
		p.setPlayerData(pp);
		return p;
	}
	
	
}
