/*
 * Elite armor whose default action points are reset to 2 once the parent constructor has run.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;

public class EliteArmorMoveTwo extends EliteArmor {

	public EliteArmorMoveTwo(Protobuf.OrigUnit origUnit) {
		super(origUnit);
		setDefaultActionPoints(2);
	}

}
