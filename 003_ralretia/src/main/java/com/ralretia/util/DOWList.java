package com.ralretia.util;

import java.util.LinkedList;

/**
 * A FIFO list of tasks; callers lock it themselves.
 */
public class DOWList {

	private final LinkedList<Object> fElements = new LinkedList<Object>();

	public void addLast(Object o) {
		fElements.addLast(o);
	}

	/**
	 * Throws NoSuchElementException when the list is empty.
	 */
	public Object removeFirst() {
		return fElements.removeFirst();
	}

	public int size() {
		return fElements.size();
	}

	/**
	 * Walks the list from first to last.
	 */
	public DOWIterator iterator() {
		return new DOWIterator(fElements.iterator());
	}
}
