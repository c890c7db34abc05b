package com.ralretia.mm;

import com.ralretia.game.pb.PBSed;

/**
 * game scenario loader interface
 **/
public interface ScenarioLoaderEngine {

    /**
     * Returns the protobuf scenario for the given numeric scenario id.
     */
    public PBSed.SedScenario loadPBScenario(int scenario);

}
