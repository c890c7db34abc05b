package com.ralretia.mm.bot;

import com.google.protobuf.TextFormat;
import com.ralretia.game.pb.PBSed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes each simulation step to the debug log, one line per SimLog record.
 */
public class SimulationLoggerImpl implements SimulationLogger {
    private static final Logger log = LoggerFactory.getLogger(SimulationLoggerImpl.class);

    @Override
    public void log(PBSed.SimLog simLog) {
        if (log.isDebugEnabled()) {
            log.debug("sim: {}", TextFormat.shortDebugString(simLog));
        }
    }
}
