package com.ralretia.util;

/**
 * A lock that is not reentrant and that any thread may release. Releasing a free mutex does
 * nothing, since some paths release the same lock twice.
 */
public class Mutex {

	private boolean fLocked;

	/**
	 * Waits until the mutex is free, then takes it.
	 */
	public synchronized void acquire() throws InterruptedException {
		if (Thread.interrupted())
			throw new InterruptedException();
		try {
			while (fLocked)
				wait();
		}
		catch (InterruptedException ie) {
			// pass the wake-up on to another waiter
			notify();
			throw ie;
		}
		fLocked = true;
	}

	public synchronized void release() {
		if (!fLocked)
			return;
		fLocked = false;
		notify();
	}
}
