/*
 * Keeps curved_ravine's orientation-dependent open ends unchanged and overrides only the image
 * path and the single inspector image, both under the mediterranean folder.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;

import java.util.Collections;
import java.util.List;

public class curved_wadi extends curved_ravine implements InspectorElement {

	protected curved_wadi(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "mediterranean/h_wcurve" + getImageSufix() +".png";
	}

	@Override
	public List<String> getInspectorItems() {
		return Collections.nCopies(1, "inspector/mediterranean/wadi-%s.png");
	}

}
