package com.ralretia.util;

import java.util.Iterator;

/**
 * Walks a DOWList from first to last.
 */
public class DOWIterator {

	private final Iterator<Object> fIterator;

	DOWIterator(Iterator<Object> iterator) {
		fIterator = iterator;
	}

	public boolean hasNext() {
		return fIterator.hasNext();
	}

	public Object next() {
		return fIterator.next();
	}
}
