/*
 * Extends impassable_hill, so it keeps every entry, exit, retreat and take-ground refusal from
 * that class, and changes only the fixed image path and the inspector image.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class escarpment extends impassable_hill implements InspectorElement {

	protected escarpment(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "mediterranean/h_descarpment.png";
	}

	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/mediterranean/escarpment-%s.png");
	}

}
