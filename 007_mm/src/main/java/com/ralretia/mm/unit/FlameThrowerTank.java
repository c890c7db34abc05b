/*
 * Armor whose target terrain dice reduction is capped at one in close assault and unrestricted
 * otherwise. Its inspector list holds only the flame thrower image and does not include the
 * inherited items.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class FlameThrowerTank extends Armor {

	protected FlameThrowerTank(Protobuf.OrigUnit origUnit) {
		super(origUnit);
	}
  
    @Override
    public DiceReductionRestriction restrictTargetTerrainReduction(boolean isCloseAssault) {
        return isCloseAssault ? DiceReductionRestriction.maximumOne : DiceReductionRestriction.noRestriction;
    }
    
    
    @Override
	public List<String> getInspectorItems() {
		return new ImmutableList.Builder<String>()
				.add("inspector/pacific/flame_thrower-%s.png")
				.build();
	}

}
