/*
 * Infantry that battles at no cost and takes its inspector items from the "units" /
 * "specialized-units" pair. The constructor sets two action points again, the same value Infantry
 * sets.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;

import java.util.List;

public class SpecialForces extends Infantry {

    public SpecialForces(Protobuf.OrigUnit origUnit) {
        super(origUnit);
        setDefaultActionPoints(2);
    }

    @Override
    public int battleCost() {
        return 0;
    }

    @Override
    public List<String> getInspectorItems() {
        return getInspectorItems("units", "specialized-units");
    }

}
