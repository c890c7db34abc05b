package com.install4j.api.update;

/**
 * Stands in for install4j's update API: an entry of the update descriptor, a version that can
 * be installed. Here no update is ever offered, so none is built but by a caller.
 */
public class UpdateDescriptorEntry {

	private final String fNewVersion;

	public UpdateDescriptorEntry(String newVersion) {
		fNewVersion = newVersion;
	}

	public String getNewVersion() {
		return fNewVersion;
	}
}
