/*
 * Terrain that only supplies imagery: a fixed image path with no getImageSufix() part, and one
 * inspector image pattern whose %s is left unfilled.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class depot extends AbstractTerrain implements InspectorElement {

	protected depot(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "terrain/h_depot.png";
	}

	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/depot-%s.png");
	}


}
