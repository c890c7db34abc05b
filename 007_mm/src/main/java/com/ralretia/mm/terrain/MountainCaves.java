/*
 * A Caves terrain built around a mountain terrain; it reports itself as mountain_caves and
 * supplies its own board and inspector images.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class MountainCaves extends Caves implements InspectorElement {

	public MountainCaves(Protobuf.Terrain pbTerrain) {
		// Copies the protobuf with its terrain name set to mountain, builds that terrain, and
		// passes it to the Caves constructor.
		super(TerrainName.newTerrain(pbTerrain.toBuilder().setTerrainName(TerrainName.mountain.toPBTerrainName()).build()));
	}

	public String getImageID() {
		return "pacific/h_pmcave.png";
	}
	public List<String> getInspectorItems() {
        return Collections.nCopies(1, "inspector/pacific/mountain_caves-%s.png");
	}
	@Override
	public TerrainName terrainName() {
		return TerrainName.mountain_caves;
	}
}
