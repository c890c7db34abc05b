/*
 * Armor that may retreat up to three hexes and adds the Italian army image after the inherited
 * inspector items.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class ItalianTank extends Armor {

	public ItalianTank(Protobuf.OrigUnit origUnit) {
		super(origUnit);
	}

	@Override
	public int maxRetreatDistance() {
		return 3;
	}

	@Override
	public List<String> getInspectorItems() {
		return new ImmutableList.Builder<String>()
					.addAll(super.getInspectorItems())
					.add("inspector/mediterranean/italian_army-%s.png")
					.build();
	}

}
