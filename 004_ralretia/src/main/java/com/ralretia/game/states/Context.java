/*
 * Holder of a swappable current BaseState, plus a waiting-player state.
 */
package com.ralretia.game.states;

public interface Context {
	public BaseState getState();

	public void setState(BaseState newState);

	public BaseState getWaitingPlayerState();
}
