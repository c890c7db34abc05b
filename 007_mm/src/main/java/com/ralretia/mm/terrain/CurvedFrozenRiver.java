/*
 * Curved frozen river; its image path is the eastern curved base name plus the suffix from
 * getImageSufix.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;

public class CurvedFrozenRiver extends AbstractFrozenRiver {
	
	protected CurvedFrozenRiver(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}
	
	public String getImageID() {
	    return "eastern/h_wcurved" + getImageSufix() + ".png";
	}
}
