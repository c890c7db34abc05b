/*
 * River subtype whose only changes are a lakeC image with the getImageSufix() value and the same
 * lake inspector pattern used by the other lake types.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class lake_three_sides extends river implements InspectorElement {

	protected lake_three_sides(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "terrain/h_lakeC" + getImageSufix() +".png";
	}
	
	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/lake-%s.png");
	}

}
