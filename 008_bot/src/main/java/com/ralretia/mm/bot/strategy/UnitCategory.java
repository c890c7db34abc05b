/*
 * Value key for a unit made of its side, unit name and remaining member count, so units of the
 * same kind and strength share memoized values.
 */
package com.ralretia.mm.bot.strategy;

import com.ralretia.mm.Side;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.unit.UnitName;

public class UnitCategory {
	private final Side fSide;
	private final UnitName fUnitName;
	private final int fNbrMembers;
	
	UnitCategory(Side side, UnitName unitName, int nbrMembers) {
		fSide = side;
		fUnitName = unitName;
		fNbrMembers = nbrMembers;
	}

	public final UnitName getUnitName() {
		return fUnitName;
	}

	public final int getNbrMembers() {
		return fNbrMembers;
	}

	public final Side getSide() {
		return fSide;
	}

	
	public final UnitNameAndSide unitNameAndSide() {
		return new UnitNameAndSide(fUnitName, fSide);
	}
	public static UnitCategory newCategory(Unit unit) {
		return new UnitCategory(unit.getSide(), UnitName.fromPBUnit(unit.toPBUnit()), unit.getRemainingUnitMembers());
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof UnitCategory)) return false;
		UnitCategory other = (UnitCategory) obj;
		if(fSide != other.fSide) return false;
		if(fUnitName != other.fUnitName) return false;
		if(fNbrMembers != other.fNbrMembers) return false;
		return true;
	}

	/**
	 * Computed once at class initialization from the enum sizes, and read only by hashCode.
	 */
	private static int gNbrUnitNames = UnitName.values().length; 
	private static int gNbrSides = Side.values().length;
	
	@Override
	public int hashCode() {
		// Mixed-radix packing: with S sides and N names, hash = S*(members*N + nameOrdinal) +
		// sideOrdinal, which is distinct for every category with non-negative members. For
		// example, S=2, N=10, 3 members, name ordinal 4 and side ordinal 1 give 2*(30+4)+1 = 69.
		return 
				gNbrSides * (fNbrMembers * gNbrUnitNames + fUnitName.ordinal()) + fSide.ordinal();
	}
	
	@Override
	public String toString() {
		return "(" + fSide + ":" + fUnitName + ":" + fNbrMembers + ")";
	}

}
