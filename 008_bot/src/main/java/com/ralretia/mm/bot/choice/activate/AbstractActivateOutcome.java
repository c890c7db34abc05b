/*
 * Base outcome for an activation choice. It holds the board coordinates to activate and applies
 * them by calling activate on the bot action once per coordinate. It reports odds of 1.0 and
 * prints as the class name followed by its coordinates.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.bot.BotAction;
import com.ralretia.mm.coord.BoardCoord;

import java.util.Collection;
import java.util.Collections;

public abstract class AbstractActivateOutcome implements ActivateOutcome
{
	/**
	 * Kept as passed in, not copied; activated() only wraps it read-only, so later changes to the
	 * caller's collection still show.
	 */
	protected final Collection<BoardCoord> fActivated;

	protected AbstractActivateOutcome(Collection<BoardCoord> activated)
	{
		fActivated = activated;
	}

	@Override
	public Collection<BoardCoord> activated()
	{
		return Collections.unmodifiableCollection(fActivated);
	}

	@Override
	public ActivateOutcome newActivateOutcome(Collection<BoardCoord> activated)
	{
		return null;
	}

	@Override
	public void applyOutcome(BotAction action)
	{
		for (BoardCoord pos : fActivated)
			action.activate(pos);
	}

	@Override
	public double getOdds()
	{
		return 1.0;
	}

	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("(");
		buffer.append(this.getClass().getSimpleName());
		buffer.append(": ");
		for (BoardCoord pos : fActivated)
		{
			buffer.append(pos);
			buffer.append(" ");
		}
		buffer.append(")");

		return buffer.toString();
	}
}
