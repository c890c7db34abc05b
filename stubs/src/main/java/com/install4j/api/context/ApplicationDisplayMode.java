package com.install4j.api.context;

/**
 * Stands in for install4j's API: how an installer application shows itself, as the update check
 * takes it.
 */
public enum ApplicationDisplayMode {
	GUI,
	CONSOLE,
	UNATTENDED
}
