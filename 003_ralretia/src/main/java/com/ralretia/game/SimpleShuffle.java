/*
 * Builds each output slot by picking a uniform random source position among those not yet taken,
 * then copies the result back into the caller's array. shuffle resets the state that next reads:
 * total, cr_nr and the sequence of taken flags.
 */
package com.ralretia.game;

import com.ralretia.util.Config;
import com.ralretia.util.RandomProvider;

import java.security.SecureRandom;
import java.security.Security;
import java.util.Comparator;
import java.util.Random;

/**
 * A simple shuffler: picks each card uniformly among the remaining ones.
 * 
 */
public class SimpleShuffle implements Deck.Shuffler {

	/**
	 * Each card has a reference 
	 * and a random sort key
	 *
	 */
	private static class Ref implements Comparator {

		public int fRnd;

		public Card fRef;

		public int compare(Object o, Object o2) {
			Ref r1 = (Ref) o;
			Ref r2 = (Ref) o2;
			// Orders by fRnd alone. equals and hashCode also use only fRnd, so two Refs with the
			// same key are equal whatever card they hold.
			return r1.fRnd - r2.fRnd;
		}

		public boolean equals(Object o) {
			if (o instanceof Ref)
				return ((Ref) o).fRnd == fRnd;
			return false;
		}

		public int hashCode() {
			return fRnd;
		}
	}

	public void setConfig(Config config) {

	}

	private transient boolean sequence[];
	private transient int cr_nr;
	private transient int total;

	public synchronized void shuffle(Object[] c, Random rnd) throws Deck.ShuffleException {
		// Results go to tmp first, because c is still read by index throughout the loop.
		Object tmp[] = new Object[c.length];

		total = c.length;
		cr_nr = 0;
		sequence = new boolean[total];

		for (int i = 0; i < c.length; i++) {
			tmp[i] = c[next(rnd)];
		}
		// copy return data
		System.arraycopy(tmp, 0, c, 0, c.length);
	}

	public int next(Random rnd) {
		// Since nextDouble is below 1, random gives a value from 0 to remaining-1. For example,
		// with 5 cards and 2 taken, idx is 0, 1 or 2.
		int idx = random(total - cr_nr, rnd);

		// find the idx-th position not yet taken
		int i = 0;
		// Skips taken slots and counts down on free ones. Example with taken flags [T,F,F] and idx
		// 1: slot 0 is skipped, slot 1 drops idx to 0, and the loop stops at slot 2, which is
		// returned.
		while ((sequence[i]) || (idx > 0)) {
			if (!sequence[i]) idx--;
			i++;
		}

		sequence[i] = true;
		cr_nr++;
		return i;
	}

	public static int random(int max, Random rnd) {
		return (int) Math.floor((max) * rnd.nextDouble());
	}

	/**
	 * Prints a 64-bucket histogram of 100000 nextInt draws from the DevRandom provider registered
	 * through RandomProvider.
	 */
	public static void main(String[] args) throws Exception {

		Security.addProvider(new RandomProvider());
		SecureRandom rnd = SecureRandom.getInstance("DevRandom", "DevRandom");

		int[] h = new int[64];

		for (int i = 0; i < 100000; i++) {
			h[rnd.nextInt(64)]++;
		}

		for (int i = 0; i < 64; i++) {
			System.out.println(i + "->" + h[i]);
		}

	}

}
