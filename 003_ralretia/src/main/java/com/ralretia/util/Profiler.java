package com.ralretia.util;

/**
 * Collects named values to sample.
 */
public interface Profiler {

	void add(String name, Profilable p);
}
