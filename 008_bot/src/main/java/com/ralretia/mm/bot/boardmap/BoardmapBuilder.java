package com.ralretia.mm.bot.boardmap;

import com.ralretia.mm.coord.BoardCoord;

import java.util.Set;

/**
 * Collects values per board position and builds a Boardmap. A position without a value reads as 0.
 */
public interface BoardmapBuilder {

	void setValue(BoardCoord pos, int value);

	/**
	 * Keeps the higher of the stored value and this one. A position without a value takes it.
	 */
	void maxValue(BoardCoord pos, int value);

	boolean hasValue(BoardCoord pos);

	/**
	 * @return a copy of the positions that have a value at the time of the call; values set later
	 * do not show in it.
	 */
	Set<BoardCoord> positionsWithValues();

	/**
	 * Adds factor times each value of the map to the value at the same position.
	 */
	void addMap(Boardmap map, int factor);

	/**
	 * maxValue for each value of the map.
	 */
	void maxMap(Boardmap map);

	/**
	 * Multiplies the values of a distance map by factor. Negative distances (no move possible,
	 * origin out of reach) become 0.
	 */
	void scaleTranform(int factor);

	/**
	 * Turns the values of a distance map into an attraction that is originValue at distance 0 and
	 * loses decayPercent of itself with each further step. Example with (40, 1000): 1000, 600, 360,
	 * 216... Negative distances (no move possible, origin out of reach) become 0.
	 */
	void exponentialTranform(int decayPercent, int originValue);

	Boardmap build();
}
