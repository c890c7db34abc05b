/*
 * Concrete hedgerow terrain that inherits its rules from AbstractHedgerows and supplies only a
 * fixed image path plus a single inspector image pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class hedgerows extends AbstractHedgerows implements InspectorElement {


    protected hedgerows(Protobuf.Terrain pbTerrain) {
        super(pbTerrain);
    }

    @Override
	public String getImageID() {
        return "base/h_hedgerow.png";
    }
    
    @Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/base/hedgerows-%s.png");
	}


}
