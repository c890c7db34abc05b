/*
 * Static holder for a ProtocolVersion. getInstance returns null until fInstance is assigned.
 */
package com.ralretia.game;

public abstract class ProtocolVersion {

	protected static ProtocolVersion fInstance;

	public static ProtocolVersion getInstance() {
		return fInstance;
	}

	public abstract int getProtocolVersion();

}
