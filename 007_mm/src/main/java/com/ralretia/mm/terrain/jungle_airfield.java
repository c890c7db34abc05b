/*
 * Airfield subtype that keeps every inherited rule and differs only in its pacific image path with
 * the getImageSufix() value.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class jungle_airfield extends airfield implements InspectorElement {

	protected jungle_airfield(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "pacific/h_pairfield" + getImageSufix() +".png";
	}

}
