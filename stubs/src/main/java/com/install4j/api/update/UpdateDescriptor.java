package com.install4j.api.update;

/**
 * Stands in for install4j's update API: the versions the update site offers. Here it offers
 * none.
 */
public class UpdateDescriptor {

	/**
	 * The entry to update the installed version to: none, there is no newer version.
	 */
	public UpdateDescriptorEntry getPossibleUpdateEntry() {
		return null;
	}
}
