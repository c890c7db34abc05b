/*
 * Dragon teeth obstacle that adds only presentation data: a suffixed board image from the eastern
 * set and one inspector pattern with an unfilled %s. Its rules come from AbstractObstacle.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class dragon_teeth
extends AbstractObstacle
implements InspectorElement
{
    protected dragon_teeth(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "eastern/o_dragonteeth" + getImageSufix() + ".png";
    }

    @Override
    public List<String> getInspectorItems()
    {
        return Collections.nCopies(1, "inspector/eastern/dragon_teeth-%s.png");
    }

}
