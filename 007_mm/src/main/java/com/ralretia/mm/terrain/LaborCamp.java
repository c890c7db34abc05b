/*
 * Village-type terrain whose rules all come from AbstractVillages; it only supplies its board
 * image and a single inspector image pattern.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class LaborCamp extends AbstractVillages implements InspectorElement {
	protected LaborCamp(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	public String getImageID() {
		return "terrain/h_camp.png";
	}
	public List<String> getInspectorItems() {
        return Collections.nCopies(1, "inspector/terrain/camp-%s.png");
	}
}
