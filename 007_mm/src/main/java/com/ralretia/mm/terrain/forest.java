/*
 * Concrete terrain whose rules all come from AbstractForests. It adds only a fixed image path and
 * a one-element inspector list whose %s placeholder stays unfilled.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class forest extends AbstractForests implements InspectorElement {

	protected forest(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
    }

    @Override
	public String getImageID() {
        return "base/h_forest.png";
    }

    @Override
    public List<String> getInspectorItems() {
        return Collections.nCopies(1, "inspector/base/forest-%s.png");
    }
}
