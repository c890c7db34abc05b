package com.ralretia.game.server;

/**
 * Takes a Checkpoint and stores it, with storage left to the implementation.
 */
public interface Checkpointer {
	public void store(Checkpoint c);
}
