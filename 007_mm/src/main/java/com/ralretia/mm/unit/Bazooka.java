/*
 * An infantry variant with a special hit against armor. It prevents taking ground and cannot
 * battle in a turn it moved. It shows its own inspector images after the ones inherited from
 * infantry.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.core.UnitType;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class Bazooka extends Infantry {

	public Bazooka(Protobuf.OrigUnit origUnit) {
		super(origUnit);
	}

	@Override
	public boolean matchSpecialHit(Unit target, Dice d) {
		// Both conditions are required: a star against an infantry target is not a special hit.
		return (target.getUnitType() == UnitType.ARMOR) && (d.getFaceUp() == DiceFace.STAR);
	}

    @Override
    public boolean isTakeGroundPrevented() {
        return true;
    }    
    
    @Override
	public List<String> getInspectorItems() {
		// The parent's items come first and the two bazooka images come after them, in an
		// immutable list.
		return new ImmutableList.Builder<String>()
				.addAll(super.getInspectorItems())
				.add("inspector/mediterranean/bazooka-%s.png")
				.add("inspector/mediterranean/special_weapons-%s.png")
				.build();
	}

    @Override
    public boolean canBattleIfMovedInTurn() {
        return false;
    }
    
}
