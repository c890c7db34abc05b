/*
 * Flags a game state exposes about its started, finished and waiting phases.
 */
package com.ralretia.game.states;

public interface BaseState {
	public boolean isGameStartedState();
	public boolean isGameFinishedState();
	public boolean isWaitingPlayerState();
	public boolean isWaitingState();
}
