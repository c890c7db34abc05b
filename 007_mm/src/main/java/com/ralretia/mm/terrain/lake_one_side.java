/*
 * Follows river for all rules and overrides only the image, a lakeA path plus the getImageSufix()
 * value, and the lake inspector pattern shared by all three lake types.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class lake_one_side extends river implements InspectorElement {

	protected lake_one_side(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "terrain/h_lakeA" + getImageSufix() +".png";
	}
	
	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/lake-%s.png");
	}

}
