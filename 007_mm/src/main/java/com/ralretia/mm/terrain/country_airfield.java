/*
 * Airfield variant that keeps airfield's rules and inspector image but draws a different map image
 * with the same suffix.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class country_airfield extends airfield implements InspectorElement {

	protected country_airfield(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "air/h_cairfield" +  getImageSufix() + ".png";
	}

}
