/*
 * Barracks terrain that takes all of village's rules and overrides only its two images: a fixed
 * map image with no suffix, and its own inspector pattern in place of the inherited one.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class barracks extends village implements InspectorElement {
	
	protected barracks(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "terrain/h_barracks.png";
	}

	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/barracks-%s.png");
	}

}
