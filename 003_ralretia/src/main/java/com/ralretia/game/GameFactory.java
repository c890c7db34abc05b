package com.ralretia.game;

/**
 * A factory to create model instances
 */

public interface GameFactory {

	/**
	 * The player's name is the only input given for building a new Player.
	 */
	Player create(String name);

}
