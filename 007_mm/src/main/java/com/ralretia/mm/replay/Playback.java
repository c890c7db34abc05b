package com.ralretia.mm.replay;

import com.ralretia.game.pb.PBMMSed;

import java.util.Iterator;

/**
 * Facilitate navigation in a recorded game. A {@code Playback} is in fact a {@code Iterator} of games actions.
 * The methods {@link #peekNext()} and {@link #peekCurrent()} do not modify the internal
 * state of this iterator and are provided for convenience.
 * 
 *
 */
public interface Playback extends Iterator<PBMMSed.Action> {

	/**
	 * Access to the data of the first future action or null if there is no more actions.
	 * @return first future action
	 */
	public PBMMSed.Action peekNext();
	/**
	 * Access to the data of the current action or null if {@link #next()} was not called yet.
	 * Calling this method after the last action is equivalent to calling {@link #peekNext()} after
	 * the previous to last action.
	 * @return current action
	 */
	public PBMMSed.Action peekCurrent();
	/**
	 * Skip the next action and force the iterator position to the one after.
	 */
	public void skipNext();
	
	/**
	 * Turn counter. In PlaybackImpl it counts the card-play actions returned by next(). It starts
	 * at 0, and skipNext() never changes it.
	 */
	public int getTurn();
	
	/**
	 * First attack after the current position and before the next card play, or null. The iterator
	 * does not move.
	 */
	public PBMMSed.UserAction.Attack nextAttackThisTurn();
}
