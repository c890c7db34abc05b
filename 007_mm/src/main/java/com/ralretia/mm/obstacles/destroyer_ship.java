/*
 * Destroyer ship obstacle that supplies only presentation data: a fixed board image without suffix
 * and one inspector pattern with an unfilled %s. All rules come from AbstractObstacle.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class destroyer_ship
extends AbstractObstacle
implements InspectorElement
{
    protected destroyer_ship(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "pacific/o_pdestroyer.png";
    }

    @Override
    public List<String> getInspectorItems()
    {
        return Collections.nCopies(1, "inspector/pacific/destroyer_ship-%s.png");
    }

}
