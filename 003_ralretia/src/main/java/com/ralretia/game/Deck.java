package com.ralretia.game;

import com.ralretia.util.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * Base class for Decks.
 */
public abstract class Deck {

	/**
	 * Checked exception a Shuffler throws when it cannot produce a shuffle.
	 */
	public static class ShuffleException extends Exception
	{

		public ShuffleException(String message)
		{
			super(message);
		}
	}

	/**
	 * Base interface for custom Shufflers.
	 */
	public static interface Shuffler
	{

		/**
		 * Reorders d in place; SimpleShuffle writes its result back into the same array.
		 */
		public void shuffle(Object[] d, Random rnd) throws ShuffleException;

		/**
		 * SimpleShuffle ignores the config.
		 */
		public void setConfig(Config config);
	}

	/**
	 * reset decks
	 */
	public abstract void reset();

	/**
	 * Sets a custom shuffler.
	 */
	public abstract void setShuffle(Shuffler s);

	/**
	 * Shuffles the deck ready for deal/distribute
	 */
	public abstract void shuffle(Random rnd);

	/**
	 * Creates a string from the deck.
	 */
	@Override
	public abstract String toString();

	public abstract void store(OutputStream out) throws IOException;
}
