/*
 * Plain winter terrain, reachable from outside this class only through newTerrain, which
 * TerrainName calls for its winter constant. It shows one base image and, as a
 * MultipleElementItem, offers six fixed image variants. getItems and getFullItems ignore the
 * scenario position, so every hex gets the same list.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.unit.MultipleElementItem;

import java.util.Arrays;
import java.util.List;

public class Winter extends AbstractTerrain implements MultipleElementItem {
	
	// Private Constructor
	private Winter(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	// Public creator as the only external access to the object
	public static Terrain newTerrain(Protobuf.Terrain pbTerrain) {
		return new Winter(pbTerrain);
	}
	/**
	 * getImageID reads this field on every call, so assigning it changes the image of every Winter
	 * terrain.
	 */
	public static String gWinterImageID = "eastern/h_winter.png";

	@Override
	public String getImageID() {
		return gWinterImageID;
	}
	
	private static final List<String> items = Arrays.asList("eastern/h_winter-1-1.png",
			"eastern/h_winter-1-2.png",
			"eastern/h_winter-2-1.png",
			"eastern/h_winter-2-2.png",
			"eastern/h_winter-3-1.png",
			"eastern/h_winter-3-2.png");

	public List<String> getItems(Protobuf.ScenarioPosition position) {
		return items;
	}

	public List<String> getFullItems(Protobuf.ScenarioPosition position) {
		return getItems(position);
	}
}
