/*
 * Plain bunker whose rules come from AbstractBunkers. It adds only a fixed board image, with no
 * suffix, and a single inspector pattern whose %s is left unfilled.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

class bunker
extends AbstractBunkers
implements InspectorElement
{

    protected bunker(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "base/o_bunker.png";
    }

    @Override
    public List<String> getInspectorItems()
    {
        return Collections.nCopies(1, "inspector/base/bunker-%s.png");
    }

}
