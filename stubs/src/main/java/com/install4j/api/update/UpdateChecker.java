package com.install4j.api.update;

import com.install4j.api.context.ApplicationDisplayMode;

import java.io.IOException;

/**
 * Stands in for install4j's update API: reads the update descriptor at a URL. Here the update
 * site is not asked; the descriptor offers no newer version.
 */
public class UpdateChecker {

	private UpdateChecker() {
	}

	public static UpdateDescriptor getUpdateDescriptor(String url, ApplicationDisplayMode mode) throws IOException {
		return new UpdateDescriptor();
	}
}
