/*
 * Bled terrain that behaves exactly like village, inspector items included, and changes only its
 * map image.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class bled extends village implements InspectorElement {

	protected bled(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "mediterranean/h_bled.png";
	}

}
