/*
 * Builds an infantry-based unit at a given board coordinate for one side. It has zero range, rolls
 * no dice, never kills and battles at no cost. The side is stored on the instance and returned
 * from getSide.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.Dice;

/**
 * A pseudo unit used when computing threat level.
 */
public class ThreatLevelFakeUnit extends AbstractUnit {

	/**
	 * ALLIES gets the INFUS image and any other side gets INFGER. The unit name is always
	 * INFANTRY, and the coordinate is set before the unit is returned.
	 */
	public static Unit newThreadUnit(BoardCoord c, Side side) {
		Unit result = null;
		PBMMSed.Piece.Image pbImage;
		if (side == Side.ALLIES) {
			pbImage = PBMMSed.Piece.Image.INFUS;
		} else {
			pbImage = PBMMSed.Piece.Image.INFGER;
		}      
		Protobuf.OrigUnit origUnit = 
		Protobuf.OrigUnit.newBuilder()
				.setUnitName(PBMMSed.UnitName.INFANTRY)
				.setImage(pbImage)
				.build();
		result = new ThreatLevelFakeUnit(origUnit, side);
		result.setCoord(c);
		return result;
	}

	/**
	 * Set only by the private constructor, so every instance comes from newThreadUnit.
	 */
	private Side side;

	private ThreatLevelFakeUnit(Protobuf.OrigUnit origUnit, Side side) {
		super(origUnit);
		this.side = side;
	}

	@Override
	public int battleCost() {
		return 0;
	}

	@Override
	public int getMaxAttackRange() {
		return 0;
	}

	@Override
	public int getNbBattleDice(int distance) {
		return 0;
	}

	@Override
	public Side getSide() {
		return side;
	}

	@Override
	public boolean isLethal(Dice dice) {
		return false;
	}


    @Override
    protected String[] items() {
        // Returns null rather than an empty array, unlike Barrage.
        return null;
    }
}
