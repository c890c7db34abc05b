/*
 * Logs the current value of each named Profilable, in registration order, from one daemon thread
 * that wakes every PERIOD after start; add and the sampling pass share this object's lock.
 */
package com.ralretia.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Once started, logs the value of every registered Profilable once a minute.
 */
public class DefaultProfiler implements Profiler {

	private static final Logger log = LoggerFactory.getLogger(DefaultProfiler.class);

	/**
	 * One minute in milliseconds; the first sample comes a full period after start.
	 */
	private static final long PERIOD = 60 * 1000L;

	private final Map<String, Profilable> fProfilables = new LinkedHashMap<String, Profilable>();

	private Thread fThread;

	public synchronized void add(String name, Profilable p) {
		fProfilables.put(name, p);
	}

	/**
	 * Starts the sampling thread; a second call does nothing.
	 */
	public synchronized void start() {
		if (fThread != null)
			return;
		fThread = new Thread("Profiler") {
			@Override
			public void run() {
				try {
					// An interrupt during the sleep ends the thread through the catch below.
					while (!isInterrupted()) {
						Thread.sleep(PERIOD);
						sample();
					}
				}
				catch (InterruptedException e) {
					// stop
				}
			}
		};
		fThread.setDaemon(true);
		fThread.start();
	}

	private synchronized void sample() {
		for (Map.Entry<String, Profilable> e : fProfilables.entrySet()) {
			log.info("{}: {}", e.getKey(), e.getValue().value());
		}
	}
}
