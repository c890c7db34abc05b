package com.ralretia.util;

/**
 * Receives the answer of an asynchronous query.
 */
public interface Continuation<T> {

	void resume(T result);
}
