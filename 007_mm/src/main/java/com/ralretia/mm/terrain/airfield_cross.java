/*
 * Crossed airfield with the default AbstractTerrain rules. It is a separate class, not an airfield
 * subtype, though it reuses the airfield inspector image pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class airfield_cross extends AbstractTerrain implements InspectorElement {

	protected airfield_cross(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "terrain/h_airfieldX" +  getImageSufix() + ".png";
	}
	
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/airfield-%s.png");
	}
}
