package com.ralretia.util;

/**
 * A version read by the JDK from the manifest of the jar holding a class (Implementation-Title and
 * Implementation-Version).
 */
public class JDKProjectVersion implements ProjectVersion {

	private final String fTitle;
	private final String fVersion;

	private JDKProjectVersion(String title, String version) {
		fTitle = title;
		fVersion = version;
	}

	public static ProjectVersion newVersion(Class<?> cls) {
		Package p = cls.getPackage();
		String title = (p != null) ? p.getImplementationTitle() : null;
		String version = (p != null) ? p.getImplementationVersion() : null;
		return new JDKProjectVersion(title, version);
	}

	/**
	 * "title version"; "unknown" stands for a missing version (classes not run from a jar).
	 */
	public String getFullVersion() {
		String version = (fVersion != null) ? fVersion : "unknown";
		return (fTitle != null) ? fTitle + " " + version : version;
	}
}
