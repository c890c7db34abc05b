/*
 * Keeps everything from village except the image, which is replaced by a fixed pacific path.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

public class jungle_village extends village implements InspectorElement {

	protected jungle_village(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

    @Override
	public String getImageID() {
        return "pacific/h_pvillage.png";
    }


}
