package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.activate.AirPower;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CoreRules;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A recon card used as air power: the same connected groups of up to 4 enemy units, but the first
 * target must stand in the card's section.
 */
public class AirStrike extends AirPower
{
	private final BoardSection fSection;
	/**
	 * The hexes of the section on the board of the last getSubOutcomes call.
	 */
	private Set<BoardCoord> fSectionCoords;

	public AirStrike(BoardSection section)
	{
		fSection = section;
	}

	@Override
	public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules)
	{
		fSectionCoords = ctx.getBoard().getBoardType().getSection(fSection);
		return super.getSubOutcomes(ctx, rules);
	}

	/**
	 * At least one target must be in the section, so that one can be activated first.
	 */
	@Override
	protected boolean isLegal(Collection<BoardCoord> positions)
	{
		for (BoardCoord pos : positions)
		{
			if (fSectionCoords.contains(pos))
				return true;
		}
		return false;
	}

	@Override
	protected Set<BoardCoord> legalFirstPos()
	{
		return fSectionCoords;
	}
}
