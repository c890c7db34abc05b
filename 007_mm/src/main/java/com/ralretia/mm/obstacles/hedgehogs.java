/*
 * Hedgehogs obstacle whose rules come from AbstractHedgehogs. It adds only a fixed board image
 * without suffix and one inspector pattern whose %s is left unfilled.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

class hedgehogs
extends AbstractHedgehogs
implements InspectorElement
{

    protected hedgehogs(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "base/o_hedgehog.png";
    }

    @Override
    public List<String> getInspectorItems()
    {
        return Collections.nCopies(1, "inspector/base/hedgehogs-%s.png");
    }

}
