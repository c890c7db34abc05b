package com.install4j.api.update;

import java.net.URL;

/**
 * Stands in for install4j's update API: an entry of the update descriptor, a version that can
 * be installed, and where its installer is downloaded. Here no update is ever offered, so none
 * is built but by a caller.
 */
public class UpdateDescriptorEntry {

	private final String fNewVersion;
	private final URL fURL;

	public UpdateDescriptorEntry(String newVersion, URL url) {
		fNewVersion = newVersion;
		fURL = url;
	}

	public String getNewVersion() {
		return fNewVersion;
	}

	public URL getURL() {
		return fURL;
	}
}
