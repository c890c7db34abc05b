/*
 * Walks a fixed list of recorded actions by index, counting a turn each time next() returns an
 * action that carries a played card. peekNext, peekCurrent and nextAttackThisTurn read the list
 * around that index without moving it.
 */
package com.ralretia.mm.replay;

import com.ralretia.game.pb.PBMMSed;

import java.util.List;
import java.util.NoSuchElementException;

public class PlaybackImpl implements Playback {

	private final List<PBMMSed.Action> pbActionList;
	private final int fSize;
	/**
	 * Index of the action the next call to next() returns; the current action sits just before it,
	 * so it is 0 until next() runs.
	 */
	private int fNextIndex;
	private int fTurn;
	
	public PlaybackImpl(List<PBMMSed.Action> pbActionList) {
		this.pbActionList = pbActionList;
		this.fSize = pbActionList.size();
		this.fNextIndex = 0;
		this.fTurn = 0;
	}
	
	
	@Override
	public boolean hasNext() {
		return fNextIndex < fSize;
	}

	@Override
	public PBMMSed.Action next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// The turn rises as the index moves, so a list that opens with a card play gives turn 1
		// after the first next().
		PBMMSed.Action result = pbActionList.get(fNextIndex++);
		if( result.hasPlayCard() )
			fTurn++;
		return result;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	public PBMMSed.Action peekNext() {
		PBMMSed.Action result = null;
		if (hasNext()) {
			result = pbActionList.get(fNextIndex);
		}
		return result;
	}
	
	@Override
	public PBMMSed.Action peekCurrent() {
		PBMMSed.Action result = null;
		int curIndex = fNextIndex - 1;
		if (curIndex >= 0 && curIndex < fSize) {
			result = pbActionList.get(curIndex);
		}
		return result;
	}
	
	@Override
	public void skipNext() {
		// Moves past the next action without reading it, so a skipped card play does not raise
		// fTurn.
		++fNextIndex;
	}


	@Override
	public int getTurn()
	{
		return fTurn;
	}


	@Override
	public PBMMSed.UserAction.Attack nextAttackThisTurn()
	{
		PBMMSed.UserAction.Attack result = null;
		// Scans forward from the next action and stops at the first card play, so only attacks
		// before the next turn are found; null means no attack came first.
		for( int index = fNextIndex; index < fSize; index++ )
		{
			PBMMSed.Action pbAction = pbActionList.get( index );
			if( pbAction.hasPlayCard() )
			{
				break;
			}
			else if( pbAction.hasAttack() )
			{
				result = pbAction.getAttack();
				break;
			}
		}
		return result;
	}	
}
