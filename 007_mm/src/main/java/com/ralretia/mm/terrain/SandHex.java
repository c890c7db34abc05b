/*
 * Abstract beach terrain that offers the same fixed set of seven beach images whatever the
 * scenario position, and returns that same list both as its items and as its full items.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.unit.MultipleElementItem;

import java.util.Arrays;
import java.util.List;

public abstract class SandHex extends AbstractTerrain implements MultipleElementItem {
	
	/**
	 * One fixed-size list is shared by every instance and returned directly, so callers all see
	 * the same list object.
	 */
	private static final List<String> items = Arrays.asList(
			"base/h_beach1.png", "base/h_beach1-3-1.png", "base/h_beach1-3-2.png",
			"base/h_beach1-4-1.png", "base/h_beach1-4-2.png", "base/h_beach1-5-1.png",
			"base/h_beach1-5-2.png");
	
	
	protected SandHex(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public List<String> getItems(Protobuf.ScenarioPosition position) {
		return items;
	}
		
	@Override
	public List<String> getFullItems(Protobuf.ScenarioPosition position) {
		return getItems(position);
	}
}
