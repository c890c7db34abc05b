/*
 * Keeps all airfield behaviour and only swaps in a mediterranean image path followed by the
 * getImageSufix() value.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class desert_airfield extends airfield implements InspectorElement {
	protected desert_airfield(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "mediterranean/h_dairfield" + getImageSufix() +".png";
	}

}
