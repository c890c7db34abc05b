/*
 * Checks that join on a pool with no work returns rather than blocking. assertTimeoutPreemptively
 * fails the test after 10 seconds, and close runs even when the test fails.
 */
package com.ralretia.util;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

public class MultiQueueThreadPoolTest {

	@Test
	public void joiningAnIdlePoolReturnsAtOnce() {
		final MultiQueueThreadPool pool = new MultiQueueThreadPool(2, 2);
		try {
			assertTimeoutPreemptively(Duration.ofSeconds(10), new Executable() {
				public void execute() {
					pool.join();
				}
			});
		} finally {
			pool.close();
		}
	}
}
