/*
 * Armor variant whose default action points drop from 3 to 2.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;

public class ArmorMoveTwo extends Armor {


	public ArmorMoveTwo(Protobuf.OrigUnit origUnit) {
		super(origUnit);
		
		setDefaultActionPoints(2);
	}


}
