/*
 * Elite armor whose countsFor value is fixed at 2 instead of the inherited one.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;

public class EliteArmorCountsFor2 extends EliteArmor {

	public EliteArmorCountsFor2(Protobuf.OrigUnit origUnit) {
		super(origUnit);
	}

	@Override
	public int countsFor() {
		return 2;
	}

}
