/*
 * Methods to start, query and shut down the Steam integration.
 */
package com.ralretia.mm.application;

public interface SteamPoweredApplicationInterface {
	
	public void initializeSteam();
	
	public boolean isSteamUpAndRunning();
	
	public boolean isSteamOverlayEnabled();
	
	public void shutdownSteam();
	
}
