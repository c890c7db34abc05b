/*
 * Terrain derived from AbstractVillages whose only overrides are a fixed image path and a
 * one-element inspector list; all game rules come from the parent class.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class factory extends AbstractVillages implements InspectorElement {


	protected factory(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "terrain/h_factory.png";
	}

	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/terrain/factory-%s.png");
	}

}
