package com.ralretia.util;

/**
 * The version of a program, as shown to users and written to the logs.
 */
public interface ProjectVersion {

	String getFullVersion();
}
