/*
 * Broken bridge that keeps every rule of bridge and changes only the board image, taken from the
 * air set with the inherited suffix.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class broken_bridge
extends bridge
implements InspectorElement
{

    protected broken_bridge(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "air/o_brkbridge" + getImageSufix() + ".png";
    }

}
