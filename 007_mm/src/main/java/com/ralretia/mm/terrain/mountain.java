/*
 * Terrain that adds no rules beyond AbstractTerrain and provides only a fixed image path and a
 * single inspector image pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class mountain extends AbstractTerrain implements InspectorElement {

	protected mountain(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "terrain/h_mountain.png";
	}

	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/mountain-%s.png");
	}

}
