/*
 * Infantry with three original members and a retreat of up to three hexes, whose inspector items
 * come from the "units" / "frenchresistance" pair.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;

import java.util.List;

public class FrenchResistance extends Infantry {

	public FrenchResistance(Protobuf.OrigUnit origUnit) {
		super(origUnit);
	}

	@Override
	protected int defaultOriginalMembers() {
		return 3;
	}

    /**
     * The empty body means a call here changes nothing for this unit.
     */
    @Override
    public void cannotBattle() {
        
    }

	@Override
	public int maxRetreatDistance() {
		return 3;
	}

	@Override
	public List<String> getInspectorItems() {
		return getInspectorItems("units", "frenchresistance");		
	}
		
}
