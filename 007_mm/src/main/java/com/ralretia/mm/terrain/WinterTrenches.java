/*
 * Winter trench terrain that inherits every rule from AbstractTrenches and only picks its image
 * path.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;

public class WinterTrenches extends AbstractTrenches {

	protected WinterTrenches(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "eastern/h_wtrenches" + getImageSufix() + ".png";
	}

}
