/*
 * Elite armor with four members whose default action points are set to 2.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;

public class GbTank2 extends EliteArmor {

	public GbTank2(Protobuf.OrigUnit origUnit) {
		super(origUnit);
		setDefaultActionPoints(2);
	}
}
