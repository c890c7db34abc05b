/*
 * Package-private hill whose image path is getHillImageName() from AbstractHills plus ".png". The
 * desert_hill and impassable_hill classes build on it.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

class hill extends AbstractHills implements InspectorElement {

    protected hill(Protobuf.Terrain pbTerrain) {
        super(pbTerrain);
    }

    @Override
	public String getImageID() {
        return getHillImageName() + ".png";
    }

    @Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/base/hill-%s.png");
	}


}
