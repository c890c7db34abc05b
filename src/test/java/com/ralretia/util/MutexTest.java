/*
 * Checks that releasing an unheld Mutex builds up no extra permit. After the surplus releases and
 * one acquire, a second thread must stay blocked until the main thread releases the mutex once.
 */
package com.ralretia.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class MutexTest {

	@Test
	public void releasingAFreeMutexDoesNothing() throws Exception {
		final Mutex m = new Mutex();
		m.release();
		m.acquire();
		m.release();
		m.release();
		m.acquire();

		final CountDownLatch got = new CountDownLatch(1);
		Thread other = new Thread() {
			@Override
			public void run() {
				try {
					m.acquire();
					got.countDown();
				} catch (InterruptedException e) {
				}
			}
		};
		other.start();
		assertFalse(got.await(200, TimeUnit.MILLISECONDS));
		m.release();
		assertTrue(got.await(5, TimeUnit.SECONDS));
	}
}
