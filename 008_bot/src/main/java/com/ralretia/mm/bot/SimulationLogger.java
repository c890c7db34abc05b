/*
 * Sink for protobuf simulation log records, one record per call.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBSed;

public interface SimulationLogger {
    public void log(PBSed.SimLog simLog);
}
