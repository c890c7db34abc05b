/*
 * Infantry that ignores target terrain reduction in close assault only. It keeps wire removal open
 * after battling and must remove a mine whenever it can attack. It adds an engineers image to the
 * infantry inspector items.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.RemoveOption;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class Engineer extends Infantry {
	
	protected Engineer(Protobuf.OrigUnit origUnit) {
		super(origUnit);
	}
    @Override
	public DiceReductionRestriction restrictTargetTerrainReduction(boolean isCloseAssault) {		
		return isCloseAssault ? DiceReductionRestriction.ignore : DiceReductionRestriction.noRestriction;
	}
    
    @Override
    public RemoveOption canRemoveWire() {    	
    	// Returns CANT_REMOVE only when the unit can neither attack nor has battled. A unit that
    	// battled this turn still gets MAY_REMOVE, whereas plain Infantry returns CANT_REMOVE.
    	if ( !canAttack() && !hasBattledInTurn()) {
    		return RemoveOption.CANT_REMOVE;
    	} else {
    		return RemoveOption.MAY_REMOVE;
    	}    	
    }
    
    @Override
    public boolean mustRemoveMine() {
    	return canAttack();
    }
    
    @Override
	public List<String> getInspectorItems() {
		return new ImmutableList.Builder<String>()
				.addAll(super.getInspectorItems())
				.add("inspector/terrain/engineers-%s.png")
				.build();
	}

}
