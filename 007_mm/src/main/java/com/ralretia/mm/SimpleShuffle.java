/*
 * Shuffles an array in place by drawing positions without replacement. Each step takes a uniform
 * rank among the indices not yet drawn, marks that index in a boolean array and copies its card
 * into a temporary array, which is copied back over the original at the end. The draw state lives
 * in instance fields, so shuffle is synchronized and next is meant to run only inside it.
 */
package com.ralretia.mm;

import com.ralretia.game.Deck;
import com.ralretia.util.Config;
import com.ralretia.util.RandomProvider;

import java.security.SecureRandom;
import java.security.Security;
import java.util.Comparator;

public class SimpleShuffle implements Deck.Shuffler {
	private static class Ref implements Comparator {
		public int fRnd;
		public com.ralretia.game.Card fRef;

		public int compare(Object first, Object second) {
			Ref firstRef = (Ref) first;
			Ref secondRef = (Ref) second;
			return firstRef.fRnd - secondRef.fRnd;
		}
		public boolean equals(Object other) {
			if (!(other instanceof Ref))
				return false;
			return ((Ref) other).fRnd == fRnd;
		}
		public int hashCode() {
			return fRnd;
		}
	}

	private transient boolean[] sequence;
	private transient int cr_nr;
	private transient int total;

	public void setConfig(Config c) {
	}

	public synchronized void shuffle(Object[] cards, java.util.Random rnd) throws Deck.ShuffleException {
		Object[] temp = new Object[cards.length];
		total = cards.length;
		cr_nr = 0;
		sequence = new boolean[total];
		for (int i = 0; i < cards.length; i++) temp[i] = cards[next(rnd)];
		System.arraycopy(temp, 0, cards, 0, cards.length);
	}

	/**
	 * Finds the undrawn index with the chosen rank by scanning from zero. With total 4, index 1
	 * already drawn and rank 1, the scan counts index 0, skips index 1 and returns 2. Each call
	 * costs up to a full scan, so a shuffle is quadratic in the number of cards.
	 */
	public int next(java.util.Random rnd) {
		int idx = random(total - cr_nr, rnd);
		int i = 0;
		// skip to the idx-th index not yet drawn
		while (sequence[i] || idx > 0) {
			if (!sequence[i]) idx--;
			i++;
		}
		sequence[i] = true;
		cr_nr++;
		return i;
	}
	/**
	 * Gives a value from 0 to max-1 when max is positive; inside shuffle max is the count of
	 * undrawn cards and is at least 1.
	 */
	public static int random(int max, java.util.Random rnd) {
		return (int) Math.floor((double) max * rnd.nextDouble());

	}

	/**
	 * Prints how 100000 draws from a "DevRandom" SecureRandom fall into 64 buckets; that provider
	 * must be registered before getInstance can find it.
	 */
	public static void main(String[] args) throws Exception {
		Security.addProvider(new RandomProvider());
		SecureRandom rnd = SecureRandom.getInstance("DevRandom", "DevRandom");
		int[] f = new int[64];
		for (int i = 0; i < 100000; i++) {
			f[rnd.nextInt(64)]++;
		}
		for (int i = 0; i < 64; i++) {
			System.out.println(i + "->" + f[i]);
		}
	}
}
