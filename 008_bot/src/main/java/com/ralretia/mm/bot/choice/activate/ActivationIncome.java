/*
 * Income whose choices may also be offered unit by unit; isIndividualizable says whether the other
 * two methods apply.
 */
package com.ralretia.mm.bot.choice.activate;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.bot.choice.Income;

import java.util.List;

public interface ActivationIncome extends Income
{
	boolean isIndividualizable();

	List<ActivateOutcome> getIndividualOutcomes(MMGameContext ctx);

	int nbrIndividualOutcomes();
}
