/*
 * Draw pile contract: add stores an element, shuffle sets a new order and get draws one element.
 */
package com.ralretia.mm.core;

public interface Deck<E> {

	void add(E element);

	void shuffle();

	E get();
}
