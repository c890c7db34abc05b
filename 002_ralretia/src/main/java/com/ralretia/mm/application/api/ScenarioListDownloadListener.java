/*
 * Receives the scenario entries of a downloaded scenario list.
 */
package com.ralretia.mm.application.api;

import com.ralretia.game.pb.PBStat;

import java.util.List;

public interface ScenarioListDownloadListener {
    void downloaded(List<PBStat.StatScenario> scenarios);
}
