/*
 * Outcome that names the board coordinates it activates and can build a like outcome for another
 * set of coordinates.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.bot.choice.Outcome;
import com.ralretia.mm.coord.BoardCoord;

import java.util.Collection;

public interface ActivateOutcome extends Outcome
{
	Collection<BoardCoord> activated();

	ActivateOutcome newActivateOutcome(Collection<BoardCoord> activated);
}
