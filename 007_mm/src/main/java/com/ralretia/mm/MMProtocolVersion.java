package com.ralretia.mm;

import com.ralretia.game.ProtocolVersion;

public class MMProtocolVersion extends ProtocolVersion {

	/**
	 * Protocol version this game reports, through getProtocolVersion.
	 */
	private static final int fVersion= 18;
	
	public int getProtocolVersion() {
		return fVersion;
	}
	
	/**
	 * Creates the single instance of this class.
	 */
	public static void init(){
		// Must run before the shared instance is used. Each call replaces the previous instance.
		fInstance = new MMProtocolVersion();
	}
	
}
