/*
 * Roadblock obstacle that adds only a suffixed terrain board image and one inspector pattern. Its
 * rules come from AbstractObstacle, and desert_roadblock overrides only the board image.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class roadblock
extends AbstractObstacle
implements InspectorElement
{
    protected roadblock(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "terrain/o_roadblock" + getImageSufix() + ".png";
    }

    @Override
    public List<String> getInspectorItems()
    {
        return Collections.nCopies(1, "inspector/terrain/roadblock-%s.png");
    }

}
