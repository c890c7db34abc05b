package com.ralretia.mm.server;

import com.ralretia.game.server.GameEngine;

/**
 * The engine of this game: its name, under which tables and rankings are stored in the database.
 */
public class MMEngine extends GameEngine {

	public static final String GAME = "mm";

	@Override
	public String getGame() {
		return GAME;
	}

	/**
	 * The highest score (the most medals) wins.
	 */
	@Override
	public int getOrderWinner() {
		return 1;
	}
}
