/*
 * Ford obstacle that adds only presentation data: a suffixed board image from the terrain set and
 * one inspector pattern with an unfilled %s. Its rules come from AbstractObstacle.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class ford
extends AbstractObstacle
implements InspectorElement
{
    protected ford(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "terrain/o_ford" + getImageSufix() + ".png";
    }

    @Override
    public List<String> getInspectorItems()
    {
        return Collections.nCopies(1, "inspector/terrain/ford-%s.png");
    }

}
