/*
 * Village subtype whose only differences from village are a fixed image path and its own
 * one-element inspector list with an unfilled %s placeholder.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class lighthouse extends village implements InspectorElement {

	protected lighthouse(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "terrain/h_lighthouse.png";
	}

	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/lighthouse-%s.png");
	}


}
