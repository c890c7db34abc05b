/*
 * Artillery with two default action points that may still battle in a turn it moved. Its inspector
 * list holds only the mobile artillery image, not the inherited items.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class MobileArtillery extends  Artillery {

	protected MobileArtillery(Protobuf.OrigUnit origUnit) {
		super(origUnit);
		setDefaultActionPoints(2);		
	}

	@Override
    public boolean canBattleIfMovedInTurn() {
        return true;
    }

    @Override
	public List<String> getInspectorItems() {
		return new ImmutableList.Builder<String>()
					.add("inspector/pacific/mobile_artillery-%s.png")
					.build();
	}

}
