/*
 * Sea terrain drawn with a coastline image. getItems returns only that one image path, replacing
 * what sea returns, and ignores the scenario position.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class coastline extends sea {

	protected coastline(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "mediterranean/h_coast" + getImageSufix() + ".png";
	}
		

	@Override
	public List<String> getItems(Protobuf.ScenarioPosition position) {
		return ImmutableList.of(getImageID());
	}


}
