/*
 * Japanese infantry whose battle cost is 0, the same value JapaneseInfantry already returns.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;

public class JapaneseSpecialForces extends JapaneseInfantry {
    
	public JapaneseSpecialForces(Protobuf.OrigUnit origUnit) {
		super(origUnit);
	}

	@Override
	public int battleCost() {
		return 0;
	}
       	
}
