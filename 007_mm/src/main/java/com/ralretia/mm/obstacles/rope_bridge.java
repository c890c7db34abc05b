/*
 * Rope bridge obstacle that adds only presentation data: a suffixed pacific board image and one
 * inspector pattern with an unfilled %s. Unlike bridge_section, it adds no movement rules of its
 * own.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class rope_bridge
extends AbstractObstacle
implements InspectorElement
{
    protected rope_bridge(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "pacific/o_pbridge" + getImageSufix() + ".png";
    }

    @Override
    public List<String> getInspectorItems()
    {
        return Collections.nCopies(1, "inspector/pacific/rope_bridge-%s.png");
    }

}
