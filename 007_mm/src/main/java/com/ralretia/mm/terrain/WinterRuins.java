/*
 * Winter city ruins that inherit every rule from AbstractCityRuins and add only a fixed map image
 * and one inspector image pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class WinterRuins extends AbstractCityRuins implements InspectorElement {

	protected WinterRuins(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "eastern/h_wruins.png";
	}

	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/eastern/winter_ruins-%s.png");
	}
	
}
