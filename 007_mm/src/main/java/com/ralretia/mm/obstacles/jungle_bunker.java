/*
 * Pacific variant of field_bunker that keeps its combat rules and inspector pattern, and changes
 * only the board image, which has no suffix.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class jungle_bunker
extends field_bunker
implements InspectorElement
{

    protected jungle_bunker(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "pacific/o_pbunker.png";
    }

}
