/*
 * Terrain with no rule overrides of its own: it supplies an image path built around the
 * getImageSufix() value and a one-element list holding one inspector image pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class dam extends AbstractTerrain implements InspectorElement {

	protected dam(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "terrain/h_dam" + getImageSufix() + ".png";
	}

	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/dam-%s.png");
	}

}
