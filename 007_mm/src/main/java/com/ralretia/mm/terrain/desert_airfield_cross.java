/*
 * Airfield subtype that inherits every rule and differs only in its image path, which has an X
 * before the getImageSufix() value.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class desert_airfield_cross extends airfield implements InspectorElement {

	protected desert_airfield_cross(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "mediterranean/h_dairfieldX" + getImageSufix() +".png";
	}

}
