/*
 * Desert variant of field_bunker that keeps its defense bonus, flag protection and inspector
 * pattern, and changes only the suffixed board image.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class desert_bunker
extends field_bunker
implements InspectorElement
{

    protected desert_bunker(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "mediterranean/o_dbunker" + getImageSufix() + ".png";
    }

}
