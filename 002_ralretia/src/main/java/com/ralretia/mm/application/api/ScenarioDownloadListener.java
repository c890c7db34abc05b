/*
 * Receives either a downloaded scenario or the failure that stopped it.
 */
package com.ralretia.mm.application.api;

import com.ralretia.game.pb.PBStat;

public interface ScenarioDownloadListener {
    void scenarioDownloaded(PBStat.StatScenario scenario);
    void error(Throwable t);
}
