/*
 * Eastern winter variant of field_bunker that keeps its combat rules and inspector pattern, and
 * changes only the suffixed board image.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class winter_bunker
extends field_bunker
implements InspectorElement
{

    protected winter_bunker(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "eastern/o_wbunker" + getImageSufix() + ".png";
    }

}
