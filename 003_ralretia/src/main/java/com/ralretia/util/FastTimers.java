package com.ralretia.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timers driven by a loop that calls timeout(now) to know how long it may wait and run(now) to
 * fire what is due (the servers' select loop). Any thread may create or cancel a timer. Tasks run
 * on the thread calling run, outside this object's lock, so a task may create or cancel timers.
 */
public class FastTimers {

	private static final Logger log = LoggerFactory.getLogger(FastTimers.class);

	/**
	 * Longest wait timeout returns. A timer created by another thread while the loop waits is
	 * late by at most this much.
	 */
	private static final long MAX_WAIT = 100;

	/**
	 * Work done when a timer fires.
	 */
	public static interface Task {

		void execute(long now);

		/**
		 * Frees what the task holds. The timers never call it themselves: the owner does, through
		 * SubTimer.release.
		 */
		void release();
	}

	/**
	 * One scheduled task.
	 */
	public class SubTimer {
		private final Task fTask;
		private final long fPeriod;
		private final boolean fRepeat;
		private final long fOrder;
		private long fTime;
		private boolean fScheduled;
		private boolean fCancelled;

		private SubTimer(Task task, long time, long period, boolean repeat, long order) {
			fTask = task;
			fTime = time;
			fPeriod = period;
			fRepeat = repeat;
			fOrder = order;
		}

		public void release() {
			fTask.release();
		}

		/**
		 * True until a one-shot timer fires or the timer is cancelled.
		 */
		public boolean isScheduled() {
			synchronized (FastTimers.this) {
				return fScheduled;
			}
		}

		/**
		 * The time of the next firing, in milliseconds.
		 */
		public long getTime() {
			synchronized (FastTimers.this) {
				return fTime;
			}
		}
	}

	/**
	 * Earliest first; timers due at the same time fire in creation order.
	 */
	private final PriorityQueue<SubTimer> fQueue = new PriorityQueue<SubTimer>(16, new Comparator<SubTimer>() {
		public int compare(SubTimer t1, SubTimer t2) {
			if (t1.fTime != t2.fTime)
				return t1.fTime < t2.fTime ? -1 : 1;
			return t1.fOrder < t2.fOrder ? -1 : (t1.fOrder == t2.fOrder ? 0 : 1);
		}
	});

	private long fCreated;

	/**
	 * Schedules task at start + period, then every period when repeat is set.
	 * 
	 * @param start the base time in milliseconds, 0 for now
	 * @param period the delay in milliseconds
	 */
	public synchronized SubTimer create(long start, Task task, long period, boolean repeat) {
		long base = (start > 0) ? start : Utilities.getTime();
		SubTimer t = new SubTimer(task, base + period, period, repeat, fCreated++);
		t.fScheduled = true;
		fQueue.add(t);
		return t;
	}

	/**
	 * The task will not run again, not even if it is already due in a run going on. Cancelling a
	 * timer that has fired or was cancelled does nothing.
	 */
	public synchronized void cancel(SubTimer t) {
		if (t == null)
			return;
		t.fCancelled = true;
		if (t.fScheduled) {
			t.fScheduled = false;
			fQueue.remove(t);
		}
	}

	/**
	 * How long the loop may wait before the next run, in milliseconds; 0 or less when a timer is
	 * already due.
	 */
	public synchronized long timeout(long now) {
		SubTimer first = fQueue.peek();
		if (first == null)
			return MAX_WAIT;
		return Math.min(first.fTime - now, MAX_WAIT);
	}

	/**
	 * Executes every task due at now; a repeating timer is scheduled again a period later.
	 * 
	 * @return the number of tasks executed
	 */
	public int run(long now) {
		List<SubTimer> due = new ArrayList<SubTimer>();
		synchronized (this) {
			while (!fQueue.isEmpty() && fQueue.peek().fTime <= now) {
				due.add(fQueue.poll());
			}
			for (SubTimer t : due) {
				if (t.fRepeat) {
					t.fTime += t.fPeriod;
					if (t.fTime < now)
						t.fTime = now + t.fPeriod;
					fQueue.add(t);
				}
				else {
					t.fScheduled = false;
				}
			}
		}
		int count = 0;
		for (SubTimer t : due) {
			synchronized (this) {
				if (t.fCancelled)
					continue;
			}
			try {
				t.fTask.execute(now);
			}
			catch (Throwable e) {
				log.error("Timer task failed", e);
			}
			count++;
		}
		return count;
	}
}
