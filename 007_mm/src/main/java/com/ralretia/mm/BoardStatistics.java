/*
 * Wraps a protobuf scenario board statistics message and picks per-side unit and medal figures.
 * AXIS selects the axis fields, and any other Side, null included, selects the allies fields.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBStat;

public class BoardStatistics {

    private PBStat.ScenarioBoardStat stats;

    public BoardStatistics(PBStat.ScenarioBoardStat stats) {
        this.stats = stats;
    }

    public PBStat.Units getStat(Side side) {
        return (side == Side.AXIS ? stats.getAxis() : stats.getAllies());
    }

    public int getMedalStat(Side side) {
        return (side == Side.AXIS ? stats.getAxisMedals() : stats.getAlliesMedals());
    }
}
