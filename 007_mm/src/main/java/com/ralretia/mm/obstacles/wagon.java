/*
 * Wagon obstacle that adds only a suffixed terrain board image and one inspector pattern. All
 * rules come from AbstractObstacle, and the pattern is the same train pattern that locomotive
 * returns.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class wagon
extends AbstractObstacle
implements InspectorElement
{
    protected wagon(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "terrain/o_wagon" + getImageSufix() + ".png";
    }

    @Override
    public List<String> getInspectorItems()
    {
        return Collections.nCopies(1, "inspector/terrain/train-%s.png");
    }

}
