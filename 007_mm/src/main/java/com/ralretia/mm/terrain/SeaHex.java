/*
 * Abstract sea terrain that reports itself as definitely water and offers the same five sea images
 * whatever the scenario position, returning that list both as its items and as its full items.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.obstacles.Trilean;
import com.ralretia.mm.unit.MultipleElementItem;

import java.util.Arrays;
import java.util.List;

public abstract class SeaHex extends AbstractTerrain implements MultipleElementItem{
	
	/**
	 * One fixed-size list is shared by every instance and handed out as is to every caller.
	 */
	private static final List<String> items = Arrays.asList(
			"base/h_sea1.png", "base/h_sea1-7-1.png", "base/h_sea1-7-2.png",
			"base/h_sea1-6-1.png", "base/h_sea1-6-2.png");

	protected SeaHex(Protobuf.Terrain pbTerrain) {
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
	
	@Override
	public Trilean isWater() {
		return Trilean.TRUE;
	}
}
