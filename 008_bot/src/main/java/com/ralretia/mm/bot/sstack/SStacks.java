/*
 * Source of a grid's coordinate system and of a value for each point.
 */
package com.ralretia.mm.bot.sstack;

public interface SStacks {
	SCoordSystem getCoordSystem();

	int getValue(SCoord coord);
}
