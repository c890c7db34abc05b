/*
 * Pacific trench terrain that inherits every rule from AbstractTrenches and only picks its image
 * path.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;

public class Trenches extends AbstractTrenches {

	protected Trenches(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "pacific/h_ptrenches" + getImageSufix() + ".png";
	}

}
