/*
 * Field bunker built on bunker that replaces both images and two combat rules. Its subclasses
 * desert_bunker, jungle_bunker and winter_bunker inherit these rules and change only the board
 * image.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.Side;
import com.ralretia.mm.core.UnitType;

import java.util.Collections;
import java.util.List;

public class field_bunker
extends bunker
implements InspectorElement
{

    protected field_bunker(Protobuf.Obstacle pbObstable)
    {
        super(pbObstable);
    }

    @Override
    public String getImageID()
    {
        return "terrain/o_casemate.png";
    }

    @Override
    public List<String> getInspectorItems()
    {
        return Collections.nCopies(1, "inspector/terrain/field_bunker-%s.png");
    }

    @Override
    public TerrainOrObstacle.FlagProtection flagProtection(Side targetSide, UnitType targetUnitType)
    {
        // Returned for every side and unit type; neither argument is read.
        return TerrainOrObstacle.FlagProtection.mayIgnoreFirstFlag;
    }

    @Override
    public int getDefenseBonus(UnitType type, Side attackingSide)
    {
        // The bonus depends only on the unit type and ignores attackingSide: armor gets 2 from
        // either side, infantry 1, and any other type 0.
        switch (type)
        {
        case INFANTRY: return 1;
        case ARMOR: return 2;
        default:
            return 0;
        }
    }

}
