package com.ralretia.game.states;

/**
 * Game state used when the game is killed.
 */
public class KilledGameState extends AbstractBaseState {
	/**
	 * Single shared instance. It counts as started and waiting, but unlike EndOfGameState it is
	 * not finished.
	 */
	private static final KilledGameState fInstance = new KilledGameState();

	public static BaseState getInstance( )
	{
		return fInstance;
	}

	private KilledGameState( )
	{
	}

	@Override
	public boolean isWaitingState()
	{
		return true;
	}

}
