/*
 * Equality key for a unit name on one side, used where member count does not matter, as in
 * attackHereAndNowDamage.
 */
package com.ralretia.mm.bot.strategy;

import com.ralretia.mm.Side;
import com.ralretia.mm.unit.UnitName;

public class UnitNameAndSide {
	private final Side side;
	private final UnitName unitName;
	
	public UnitNameAndSide(UnitName unitName, Side side) {
		this.side = side;
		this.unitName = unitName;
	}

	public final UnitName unitName() {
		return unitName;
	}

	public final Side side() {
		return side;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof UnitNameAndSide)) return false;
		UnitNameAndSide other = (UnitNameAndSide) obj;
		if(side != other.side) return false;
		if(unitName != other.unitName) return false;
		return true;
	}

	
	@Override
	public int hashCode() {
		// Unique per pair only while Side has at most two constants. With more, hashes can
		// coincide, though equals still tells pairs apart.
		return 2 * unitName.ordinal() + side.ordinal();
	}
	
	@Override
	public String toString() {
		return "(" + side + ":" + unitName + ")";
	}
}
