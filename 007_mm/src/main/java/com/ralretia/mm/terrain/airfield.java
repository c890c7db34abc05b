/*
 * Airfield terrain with the default AbstractTerrain rules. Its map image is the airfield name plus
 * getImageSufix(), and it lists one inspector image pattern. country_airfield extends it.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class airfield extends AbstractTerrain implements InspectorElement {
	
	protected airfield(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "terrain/h_airfield" + getImageSufix() + ".png";
	}

	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/airfield-%s.png");
	}
}
