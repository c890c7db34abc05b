package com.ralretia.util;

/**
 * Holds the callback through which a long load (the assets, the images of a game) reports how far
 * it has come.
 */
public final class ProgressInputStream {

	public interface ProgressCallback {
		/**
		 * n of max steps are done.
		 */
		void update(int n, int max);
	}

	private ProgressInputStream() {
	}
}
