/*
 * Cemetery terrain with the default AbstractTerrain rules, a fixed map image with no suffix, and
 * one inspector image pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class cemetery extends AbstractTerrain implements InspectorElement {

	protected cemetery(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}
	
	@Override
	public String getImageID() {
		return "terrain/h_cemetery.png";
	}

	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/cemetery-%s.png");
	}

}
