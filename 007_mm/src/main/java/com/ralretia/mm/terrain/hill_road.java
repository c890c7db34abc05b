/*
 * Terrain with a suffixed hillroad image and the road inspector pattern, the same one hill_curve
 * returns. Its movement and combat rules are those of AbstractTerrain.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class hill_road extends AbstractTerrain implements InspectorElement {

	protected hill_road(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}
	
	@Override
	public String getImageID() {
		return "terrain/h_hillroad" + getImageSufix() +".png";
	}

	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/road-%s.png");
	}

}
