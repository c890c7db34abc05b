/*
 * Defaults every state to started, not finished and not waiting; concrete states override only the
 * flags that differ.
 */
package com.ralretia.game.states;

public abstract class AbstractBaseState implements BaseState {

	@Override
	public boolean isGameFinishedState() {
		return false;
	}

	@Override
	public boolean isGameStartedState() {
		return true;
	}

	@Override
	public boolean isWaitingPlayerState() {
		return false;
	}

	@Override
	public boolean isWaitingState() {
		return false;
	}


}
