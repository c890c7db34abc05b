/*
 * Gives this coastline subtype its own image path: a fixed prefix, the inherited getImageSufix()
 * value and ".png".
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;

public class curved_coastline extends coastline {

	protected curved_coastline(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "mediterranean/h_coastcurve" + getImageSufix() +".png";
	}

}
