package com.ralretia.applet;

import com.ralretia.req.ClientLurkRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.ServerNewPlayerRequest;

/**
 * A game at a table, as the lobby drives it: the table is joined (or resumed, or watched), the
 * players come in, then play runs the game on its own thread until it ends.
 */
public interface Game {

	void join(ClientTableRequest req);

	void resurrect(ClientTableRequest req);

	void lurk(ClientLurkRequest req);

	void newPlayer(ServerNewPlayerRequest req) throws InterruptedException;

	/**
	 * Runs the game, reading the server's requests, until it ends.
	 */
	void play() throws InterruptedException;

	/**
	 * Handles one request of the server during the game.
	 *
	 * @return true when the match is over
	 */
	boolean networkEvent(GameRequest req) throws InterruptedException;

	/**
	 * Leaves the game.
	 */
	void abort();

	void reset();
}
