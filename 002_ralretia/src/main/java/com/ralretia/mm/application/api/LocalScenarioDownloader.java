/*
 * Implements ScenarioDownloader with empty methods: listeners are never stored and download calls
 * return at once, so no listener is ever notified.
 */
package com.ralretia.mm.application.api;

/*
 * Scenario downloader that does nothing
 */
public class LocalScenarioDownloader implements ScenarioDownloader {
	// Download listeners
	public void addMapDownloadListener( MapDownloadListener l ) {
	}
	
	public void addScenarioDownloadListener( ScenarioDownloadListener l ){
	}
	
	public void addPlayerStatDownloadListener( PlayerStatDownloadListener l ) {
	}
	
	public void download( int scenarioID, String locale, String mode ) {
	}
	
	public void downloadMap( int scenarioID ) {
	}
	
	public void downloadPlayerStat( int scenarioID ) {
	}
}
