/*
 * Caves placed on a hill. The constructor renames the given protobuf to hill before building the
 * wrapped terrain, while terrainName reports caves.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class CavesOnHill extends Caves implements InspectorElement {
	
	public CavesOnHill(Protobuf.Terrain pbTerrain) {
        super(TerrainName.newTerrain(pbTerrain.toBuilder().setTerrainName(TerrainName.hill.toPBTerrainName()).build()));
	}
    
	@Override
	public String getImageID() {
	    return "pacific/h_pcave.png";
	}
	
	public List<String> getInspectorItems() {
		// A single-element immutable list; the caller fills in the %s placeholder.
		return Collections.nCopies(1, "inspector/pacific/caves-%s.png");
	}
    
	@Override
	public TerrainName terrainName() {
	    return TerrainName.caves;
	}
}
