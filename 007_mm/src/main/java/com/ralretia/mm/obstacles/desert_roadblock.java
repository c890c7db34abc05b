/*
 * Desert variant of roadblock that keeps its rules and inspector pattern, and changes only the
 * suffixed board image.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class desert_roadblock
extends roadblock
implements InspectorElement
{

    protected desert_roadblock(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "mediterranean/o_droadblock" + getImageSufix() + ".png";
    }

}
