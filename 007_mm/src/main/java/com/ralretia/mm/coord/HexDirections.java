/*
 * Names six fixed patterns of hex sides, each stored as an EnumSet of the HexDirection sides it
 * connects, so contains is a constant-time membership test. Each pattern is given in one
 * orientation only. For example, CURVE joins TOP_RIGHT and BOTTOM_RIGHT, and FORK_LEFT is STRAIGHT
 * plus TOP_RIGHT.
 */
package com.ralretia.mm.coord;

import java.util.EnumSet;
import java.util.Set;

public enum HexDirections {

    STRAIGHT(HexDirection.LEFT, HexDirection.RIGHT),
    CURVE(HexDirection.TOP_RIGHT, HexDirection.BOTTOM_RIGHT),
    CROSSING(HexDirection.TOP_RIGHT, HexDirection.RIGHT, HexDirection.LEFT, HexDirection.BOTTOM_LEFT),
    JUNCTION(HexDirection.TOP_LEFT, HexDirection.BOTTOM_LEFT, HexDirection.RIGHT),
    FORK_LEFT(HexDirection.LEFT, HexDirection.RIGHT, HexDirection.TOP_RIGHT),
    FORK_RIGHT(HexDirection.LEFT, HexDirection.RIGHT, HexDirection.BOTTOM_RIGHT),;

    private final Set<HexDirection> set;

    private HexDirections(HexDirection ... dirs) {
        Set<HexDirection> set = EnumSet.noneOf(HexDirection.class);
        for (HexDirection dir : dirs) {
            set.add(dir);
        }
        this.set = set;
    }

    public boolean contains(HexDirection dir) {
        return set.contains(dir);
    }
}
