/*
 * River image kinds, each tied to an image path root, with a lookup that turns an editor protobuf
 * image value into the matching kind.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.PBMMSed;

public enum TerrainImage {
	
	straight_river("base/h_river"),
	curved_river("base/h_curve"), 	
	river_mouth("pacific/h_pmouth"),
	river_fork_right("terrain/h_riverFR");
	
	private final String imageRoot;
	
	private TerrainImage(String imageRoot) {
		this.imageRoot = imageRoot;
	}
	
	public String getImageRoot() {
		return imageRoot;
	}
	
	/**
	 * Return the TerrainImage enum corresponding to a given pb image in MMSED
	 */
	public static TerrainImage fromPBImage(PBMMSed.Piece.Image pbImage) {
		switch (pbImage) {
		case RIVER:
			return straight_river;
		case CURVE:
			return curved_river;
		case PMOUTH:
			return river_mouth;
		case RIVERFR:
			return river_fork_right;
		// Any image value not listed above gives null, so callers must check the result before
		// reading its root.
		default:
			return null;
		}
	}

}
