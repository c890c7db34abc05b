/*
 * Inherits headquarter's capture handling, line-of-sight rule and inspector images, and replaces
 * only the image with a fixed mediterranean path.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class desert_headquarter extends headquarter implements InspectorElement {

	protected desert_headquarter(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "mediterranean/h_dcamp.png";
	}


}
