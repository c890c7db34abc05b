/*
 * Records the positions activated by an infantry assault together with the section they came from.
 * nextIncome returns null.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CoreRules;

import java.util.List;

public class InfantryAssaultActivationOutcome extends AbstractActivateOutcome
{
	private final BoardSection fSection;
	
	public InfantryAssaultActivationOutcome(BoardSection section, List<BoardCoord> activated)
	{
		super(activated);
		fSection = section;
	}

	public Income nextIncome(MMGameContext ctx, CoreRules rules)
	{
		return null;
	}

}
