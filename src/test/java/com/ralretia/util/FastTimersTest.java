/*
 * Drives FastTimers with explicit times rather than a clock. create takes a start time, a task, a
 * delay and a repeat flag; timeout gives the wait until the next due timer; run fires every timer
 * due at the given time and returns how many fired. Recorder logs the time that each execute call
 * receives.
 */
package com.ralretia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class FastTimersTest {

	private static class Recorder implements FastTimers.Task {
		final List<Long> fRuns = new ArrayList<Long>();

		public void execute(long now) {
			fRuns.add(now);
		}

		public void release() {
		}
	}

	@Test
	public void tasksFireWhenDue() {
		FastTimers timers = new FastTimers();
		Recorder once = new Recorder();
		Recorder repeated = new Recorder();
		Recorder cancelled = new Recorder();
		timers.create(1000, once, 500, false);
		timers.create(1000, repeated, 200, true);
		timers.cancel(timers.create(1000, cancelled, 100, false));

		// At 1150 the earliest live timer is the repeating one, due at 1200, so 50 remains; the
		// cancelled timer, due at 1100, is not counted.
		assertEquals(50, timers.timeout(1150));
		assertEquals(0, timers.run(1199));
		assertEquals(1, timers.run(1200));
		assertEquals(0, timers.run(1300));
		// At 1500 both the one-shot timer (due at 1500) and the repeating timer (due at 1400 since
		// its run at 1200) fire.
		assertEquals(2, timers.run(1500));
		timers.run(1600);
		timers.run(5000);

		assertEquals(1, once.fRuns.size());
		assertEquals(1500L, (long) once.fRuns.get(0));
		// due at 1200, 1400, 1600, 1800: a late run fires once and does not catch up
		assertEquals(Arrays.asList(1200L, 1500L, 1600L, 5000L), repeated.fRuns);
		assertEquals(0, cancelled.fRuns.size());
	}

	@Test
	public void aCancelledTimerIsNoLongerScheduled() {
		FastTimers timers = new FastTimers();
		FastTimers.SubTimer t = timers.create(1000, new Recorder(), 100, true);
		timers.cancel(t);
		assertFalse(t.isScheduled());
		assertEquals(0, timers.run(10000));
	}
}
