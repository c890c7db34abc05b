/*
 * Terrain drawn with a hillcurve image plus the getImageSufix() value. Its inspector list holds
 * the road pattern, and it overrides no rules of AbstractTerrain.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class hill_curve extends AbstractTerrain implements InspectorElement {

	protected hill_curve(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}
	
	@Override
	public String getImageID() {
		return "terrain/h_hillcurve" + getImageSufix() +".png";
	}

	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/road-%s.png");
	}

}
