/*
 * Registers listeners for three download kinds and starts scenario, map or player-stat downloads
 * by scenario id; results arrive through the listeners.
 */
package com.ralretia.mm.application.api;

public interface ScenarioDownloader {
    void addScenarioDownloadListener(ScenarioDownloadListener listener);
    void addMapDownloadListener(MapDownloadListener listener);
    void addPlayerStatDownloadListener(PlayerStatDownloadListener listener);
    
    void download(int scenarioId, String locale, String mode);
    void downloadMap(int scenarioId);
    void downloadPlayerStat(int scenarioId);
}
