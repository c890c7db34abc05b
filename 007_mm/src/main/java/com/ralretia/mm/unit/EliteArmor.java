/*
 * Armor with four original members, whose inspector items come from the "units" /
 * "specialized-units" pair. The constructor is protected, so it is built through subclasses or
 * from within the package.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;

import java.util.List;

public class EliteArmor extends Armor {

	protected EliteArmor(Protobuf.OrigUnit origUnit) {
		super(origUnit);
	}

	@Override
	protected int defaultOriginalMembers() {
		return 4;
	}

	@Override
	public List<String> getInspectorItems() {
		return getInspectorItems("units", "specialized-units");
	}

}
