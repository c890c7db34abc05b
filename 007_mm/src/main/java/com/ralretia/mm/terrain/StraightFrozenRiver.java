/*
 * Frozen river with a straight layout, whose image path is built from a fixed root plus the
 * inherited suffix.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;

public class StraightFrozenRiver extends AbstractFrozenRiver {
	
	protected StraightFrozenRiver(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "eastern/h_wriver" + getImageSufix() + ".png";
	}
	

}
