/*
 * Singleton state for a finished game: started, finished and waiting report true, waiting-player
 * stays false.
 */
package com.ralretia.game.states;

public class EndOfGameState extends AbstractBaseState {
	private static final EndOfGameState fInstance = new EndOfGameState();

	public static BaseState getInstance( )
	{
		return fInstance;
	}

	private EndOfGameState( )
	{
	}

	@Override
	public boolean isGameFinishedState()
	{
		return true;
	}

	@Override
	public boolean isWaitingState()
	{
		return true;
	}

}
