/*
 * Ravine variant whose six orientations each open through two hex edges, set by overriding
 * isOpenEnd. It also has its own suffixed image path and one inspector image. The open pair turns
 * with the orientation: _0 opens at TOP_RIGHT and BOTTOM_RIGHT, and _60 opens at TOP_LEFT and
 * RIGHT.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.coord.HexDirection;

import java.util.Collections;
import java.util.List;

public class curved_ravine extends ravine implements InspectorElement {

	protected curved_ravine(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}
	
	// The two edges through which the curve opens, per orientation
	@Override
	protected boolean isOpenEnd(HexDirection edge) {
		switch(getOrientation()) {
		case _0:
			return edge == HexDirection.TOP_RIGHT || edge == HexDirection.BOTTOM_RIGHT; 
		case _60:
			return edge == HexDirection.TOP_LEFT || edge == HexDirection.RIGHT;
		case _120:
			return edge == HexDirection.LEFT || edge == HexDirection.TOP_RIGHT;
		case _180:
			return edge == HexDirection.BOTTOM_LEFT || edge == HexDirection.TOP_LEFT;
		case _240:
			return edge == HexDirection.BOTTOM_RIGHT || edge == HexDirection.LEFT;
		case _300:
			return edge == HexDirection.RIGHT || edge == HexDirection.BOTTOM_LEFT;
		}
		// Reached only when the orientation matches none of the six cases; the hex is then open on
		// no edge.
		return false;
	}

	@Override
	public String getImageID() {
		return "air/h_cravine" + getImageSufix() +".png";
	}
	
	@Override
	public List<String> getInspectorItems() {
		// nCopies(1, ...) gives a one-element immutable list, and the %s placeholder is returned
		// unfilled.
		return Collections.nCopies(1, "inspector/air/ravine-%s.png");
	}

}
