/*
 * Locomotive obstacle that adds only a suffixed board image and one inspector pattern. All rules
 * come from AbstractObstacle, and the pattern is the same train pattern that wagon returns.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class locomotive
extends AbstractObstacle
implements InspectorElement
{
    protected locomotive(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "terrain/o_loco" + getImageSufix() + ".png";
    }

    @Override
    public List<String> getInspectorItems()
    {
        return Collections.nCopies(1, "inspector/terrain/train-%s.png");
    }

}
