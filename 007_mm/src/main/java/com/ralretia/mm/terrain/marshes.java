/*
 * Terrain with no rule overrides of AbstractTerrain. It supplies only a fixed image path and a
 * one-element list holding the marshes inspector pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class marshes extends AbstractTerrain implements InspectorElement {

	protected marshes(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}
	
	@Override
	public String getImageID() {
		return "terrain/h_marshes.png";
	}

	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/marshes-%s.png");
	}

}
