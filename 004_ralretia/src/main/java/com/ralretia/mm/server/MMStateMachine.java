package com.ralretia.mm.server;

import com.ralretia.game.states.AbstractBaseState;
import com.ralretia.game.states.BaseState;
import com.ralretia.game.states.Context;

/**
 * The states of a table: waiting for its two players (and for both to be ready), then playing.
 * The end of the game and the killed table use the framework's EndOfGameState and
 * KilledGameState.
 */
public class MMStateMachine implements Context {

	private BaseState fState = WaitingPlayerState.getInstance();

	@Override
	public synchronized BaseState getState() {
		return fState;
	}

	@Override
	public synchronized void setState(BaseState newState) {
		fState = newState;
	}

	@Override
	public BaseState getWaitingPlayerState() {
		return WaitingPlayerState.getInstance();
	}

	/**
	 * Players join, choose their sides and options and tell they are ready. A resurrected table
	 * waits here until its players are back.
	 */
	public static class WaitingPlayerState extends AbstractBaseState {

		private static final WaitingPlayerState fInstance = new WaitingPlayerState();

		public static BaseState getInstance() {
			return fInstance;
		}

		private WaitingPlayerState() {
		}

		@Override
		public boolean isGameStartedState() {
			return false;
		}

		@Override
		public boolean isWaitingPlayerState() {
			return true;
		}

		@Override
		public boolean isWaitingState() {
			return true;
		}

		@Override
		public String toString() {
			return "waiting";
		}
	}

	/**
	 * The game runs: turns follow each other until a side wins.
	 */
	public static class PlayingState extends AbstractBaseState {

		private static final PlayingState fInstance = new PlayingState();

		public static BaseState getInstance() {
			return fInstance;
		}

		private PlayingState() {
		}

		@Override
		public String toString() {
			return "playing";
		}
	}
}
