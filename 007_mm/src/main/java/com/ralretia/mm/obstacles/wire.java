/*
 * Wire obstacle whose rules come from AbstractWire. It gives a fixed board image and one inspector
 * pattern, and as a DynamicItem it also lists both of those strings together.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.DynamicItem;
import com.ralretia.mm.InspectorElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class wire
extends AbstractWire
implements InspectorElement, DynamicItem
{

    protected wire(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "base/o_wire.png";
    }

    @Override
    public List<String> getInspectorItems()
    {
        return Collections.nCopies(1, "inspector/base/wire-%s.png");
    }

    @Override
    public List<String> getAllImages()
    {
        // Lists the same two strings that getImageID and getInspectorItems return, so a change to
        // either of those must be repeated here. The list is mutable and sized for exactly these
        // two entries.
        List<String> result = new ArrayList<String>(2);
        result.add("base/o_wire.png");
        result.add("inspector/base/wire-%s.png");
        return result;
    }

}
