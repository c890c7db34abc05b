/*
 * Draw pile backed by two lists. elements keeps every item ever added, while deck holds the
 * current shuffled order that get consumes from its end. An item added after a shuffle can only be
 * drawn after the next shuffle, which rebuilds deck from all elements and discards any undrawn
 * order.
 */
package com.ralretia.mm.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DeckImpl<E> implements Deck<E> {

	public static <E> Deck<E> newDeck(Random random) {
		return new DeckImpl<E>(random);
	}

	public static Deck<Integer> newIntegerDeck(Random random) {
		return new DeckImpl<Integer>(random);
	}

	public void add(E element) {
		elements.add(element);
	}

	/**
	 * Moves a randomly chosen remaining element into each slot, giving a uniform permutation. With
	 * three elements the draws are nextInt(3), nextInt(2), then nextInt(1).
	 */
	public void shuffle() {
		List<E> fromList = new ArrayList<E>(elements);
		deck.clear();
		for(int index = 0, size = elements.size(); index < size; index++) {
			deck.add(fromList.remove(random.nextInt(fromList.size())));
		}
	}

	/**
	 * Returns null when the deck is empty or no shuffle has happened yet, so a null element cannot
	 * be told apart from an exhausted deck.
	 */
	public E get() {
		int size = deck.size();
		if (size > 0) {
			return deck.remove(size - 1);
		}
		else {
			return null;
		}
	}

	private DeckImpl(Random random) {
		this.random = random;
	}

	private final List<E> elements = new ArrayList<E>();
	private final List<E> deck = new ArrayList<E>();
	private final Random random;
}
