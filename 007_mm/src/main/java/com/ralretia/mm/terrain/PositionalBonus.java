package com.ralretia.mm.terrain;

import com.ralretia.mm.Side;
import com.ralretia.mm.core.UnitType;

/**
 * Interface implemented by terrain positions that offer a bonus to units that hold them 
 *
 */
public interface PositionalBonus {
	
	/**
	 * Bonus for a unit of this type holding the position against attackingSide.
	 */
	public int getDefenseBonus(UnitType type, Side attackingSide);

}
