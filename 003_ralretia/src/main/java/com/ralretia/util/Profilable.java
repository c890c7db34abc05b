package com.ralretia.util;

/**
 * Something whose load a Profiler can sample (for a pool thread: its queue length).
 */
public interface Profilable {

	int value();
}
