package com.ralretia.mm.bot.boardmap;

import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.coord.BoardCoord;

/**
 * A read-only value per board position, built through a BoardmapBuilder.
 */
public interface Boardmap {

	/**
	 * @return the value at this position, 0 when the position has no value.
	 */
	int getValue(BoardCoord pos);

	/**
	 * The named map for display, one entry per position that has a value.
	 */
	PBSed.SedMap toPBSedMap(String name);
}
