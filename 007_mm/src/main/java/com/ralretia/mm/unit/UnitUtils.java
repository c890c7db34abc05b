/*
 * Builds protobuf unit messages for the three basic unit types and turns them into Unit objects
 * through UnitName.newUnit. The nCopies helpers give lists of a single type, which create consumes
 * to place several units at once.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.UnitType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnitUtils {

	/**
	 * A utility class with only static methods.
	 * It cannot be instantiated.
	 */
	private UnitUtils() {}

	/**
	 * Positions come from BoardCoord.values() in order, with one counter shared across all lists:
	 * infantry(2) followed by armor(1) places units at the first, second and third coordinates.
	 */
	public static List<Unit> create(Side side, List<UnitType>... type) {
		List<Unit> units = new ArrayList<Unit>();
		int i = 0;

		for ( List<UnitType> unitTypes : type ) {
			for ( UnitType unit : unitTypes ) {
				units.add(UnitName.newUnit(newUnit(unit, side, BoardCoord.values()[i++]), null));
			}
		}
		return units;
	}

	public static Unit create(Side side, BoardCoord where, UnitType type) {
		return UnitName.newUnit(newUnit(type, side, where), null);
	}

	/**
	 * Returns an immutable list of i copies; zero gives an empty list.
	 */
	public static List<UnitType> infantry(int i) {
		return Collections.nCopies(i, UnitType.INFANTRY);
	}

	public static List<UnitType> armor(int i) {
		return Collections.nCopies(i, UnitType.ARMOR);
	}

	public static List<UnitType> artillery(int i) {
		return Collections.nCopies(i, UnitType.ARTILLERY);
	}

	public static Protobuf.Unit newActivatedUnit(UnitType type, Side side, BoardCoord where) {
		return newUnit(type, side, where, -1, true);
	}

	public static Protobuf.Unit newActivatedUnit(UnitType type, Side side, BoardCoord where, int members) {
		return newUnit(type, side, where, members, true);
	}

	public static Protobuf.Unit newUnit(UnitType type, Side side, BoardCoord where) {
		return newUnit(type, side, where, -1, false);
	}

	public static Protobuf.Unit newUnit(UnitType type, Side side, BoardCoord where, int members) {
		return newUnit(type, side, where, members, false);
	}

	public static Protobuf.Unit newUnit(UnitType type, Side side, BoardCoord where, boolean activated) {
		return newUnit(type, side, where, -1, activated);
	}

	/**
	 * The type selects infantry, regular_armor or artillery, while the image depends on the side
	 * alone: INFUS for ALLIES and INFGER for every other side. A members value of zero or less,
	 * such as the -1 the shorter overloads pass, leaves the field unset. The activated flag is
	 * always written.
	 */
	public static Protobuf.Unit newUnit(UnitType type, Side side, BoardCoord where, int members, boolean activated) {
		Protobuf.OrigUnit.Builder origBuilder = Protobuf.OrigUnit.newBuilder();
		UnitName unitName = null;
		switch(type) {
		case INFANTRY:
			unitName = UnitName.infantry;
			break;
		case ARMOR:
			unitName = UnitName.regular_armor;
			break;
		case ARTILLERY:
			unitName = UnitName.artillery;
			break;
		}
		origBuilder.setUnitName(PBMMSed.UnitName.valueOf(unitName.name().toUpperCase()));
		PBMMSed.Piece.Image pbImage = side == Side.ALLIES ? PBMMSed.Piece.Image.INFUS : PBMMSed.Piece.Image.INFGER;
		origBuilder.setImage(pbImage);
		Protobuf.UnitData.Builder dataBuilder = Protobuf.UnitData.newBuilder();
		dataBuilder.setCoord(where.toPBBoardPos());
		if ( members > 0 ) {
			dataBuilder.setMembers(members);
		}
		dataBuilder.setActivated(activated);
		return Protobuf.Unit.newBuilder()
			.setOrigUnit(origBuilder)
			.setUnitData(dataBuilder)
			.build();
	}

}
