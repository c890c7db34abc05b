/*
 * Hill terrain blocks line of sight for every type but artillery and reports altitude 10. An
 * uphill rule replaces the defense-bonus lookup: infantry or armor attacking from lower ground
 * gives the target one modifier. The class also builds the hill or mountain image name.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.unit.Unit;

public abstract class AbstractHills extends AbstractTerrain 
{
    protected AbstractHills(Protobuf.Terrain pbTerrain) {
        super(pbTerrain);
    }

    @Override
    public boolean blocksLineOfSight(UnitType unitType) {
        return unitType!=UnitType.ARTILLERY;
    }

    @Override
    public boolean isHill() {
        return true;
    }
        
    @Override
    public int getTargetAttackModifiers(CoreBoard board, Unit attacker, Unit target)
    {
        // For example, an attacker on plain terrain (altitude 0) against a hill (10) yields 1,
        // while an attacker on another hill (10 against 10) yields 0.
        if((attacker.isInfantry() || attacker.isArmor()) && board.getHex(attacker.getCoord()).getAltitude()<getAltitude())
        {
            return 1;
        }
        return 0;

    }
       
    /**
     * Hills altitude is 10.
     */
	@Override
    public int getAltitude() {
		return 10;
	}

    protected String getHillImageName() {
        String result = "base/h_hills";
        // A mountain piece image switches the base name, and the suffix from getImageSufix is
        // appended in either case.
        if (getPieceImage()==PBMMSed.Piece.Image.MOUNTAIN) {
            result = "terrain/h_mountain";
        }
        result += getImageSufix();
        return result;
    }
}
