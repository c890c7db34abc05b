/*
 * Landing craft obstacle that supplies only presentation data: a fixed board image from the air
 * set without suffix and one inspector pattern with an unfilled %s.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class landing_craft
extends AbstractObstacle
implements InspectorElement
{
    protected landing_craft(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "air/o_barge.png";
    }

    @Override
    public List<String> getInspectorItems()
    {
        return Collections.nCopies(1, "inspector/air/landing_craft-%s.png");
    }

}
