package com.ralretia.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs slow work (web calls, animations) on background threads and hands the outcome to a
 * handler, on the same background thread.
 */
public class AsyncExecutor {

	private static final Logger log = LoggerFactory.getLogger(AsyncExecutor.class);

	/**
	 * The work; name is the name given to execute.
	 */
	public static interface AsyncRunnable {
		Object run(String name) throws Exception;
	}

	/**
	 * Gets either the result of the work or what it threw.
	 */
	public static interface AsyncHandler {
		void handleResult(String name, Object result);

		void handleException(String name, Throwable t);
	}

	private static final AsyncExecutor gInstance = new AsyncExecutor();

	private final AtomicInteger fThreadCount = new AtomicInteger();

	private final ExecutorService fExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "Async-" + fThreadCount.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	public static AsyncExecutor getInstance() {
		return gInstance;
	}

	public void execute(final String name, final AsyncRunnable runnable, final AsyncHandler handler) {
		fExecutor.execute(new Runnable() {
			public void run() {
				Object result;
				try {
					result = runnable.run(name);
				} catch (Throwable t) {
					log.debug("{} failed", name, t);
					handler.handleException(name, t);
					return;
				}
				handler.handleResult(name, result);
			}
		});
	}
}
