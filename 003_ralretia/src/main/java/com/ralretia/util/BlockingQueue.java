package com.ralretia.util;

/**
 * The request queue of a controller. Its limit exception is what a full thread pool queue throws
 * when one more task is queued.
 */
public class BlockingQueue {

	/**
	 * Thrown when a queue cannot take one more element.
	 */
	public static class TBLimitReachedException extends RuntimeException {

		private static final long serialVersionUID = 1L;
	}

	public BlockingQueue() {
	}
}
