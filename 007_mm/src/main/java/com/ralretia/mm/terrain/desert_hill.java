/*
 * Inherits all hill behaviour, including its inspector image, but returns a fixed image path
 * instead of hill's path built from getHillImageName().
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class desert_hill extends hill implements InspectorElement {

	protected desert_hill(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "mediterranean/h_dhill.png";
	}
}
