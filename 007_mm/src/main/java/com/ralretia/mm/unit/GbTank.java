/*
 * Armor whose default action points are set to 2 and whose nation is always
 * BritishCommonwealthForces.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;

public class GbTank extends Armor {

	public GbTank(Protobuf.OrigUnit origUnit) {
		super(origUnit);
		setDefaultActionPoints(2);
	}

	@Override
	public Nation nation() {
		return Nation.BritishCommonwealthForces;
	}

}
