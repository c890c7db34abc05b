/*
 * Lists the possible healing results when medics are rolled for one activated unit, as a dice
 * decision. The dice count is the context's current card count, and the heal amount is capped at
 * the unit's casualties. Each heal value from zero to that cap becomes a MedicsDiceOutcome with
 * its probability.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.DiceMath;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.List;

public class MedicsDiceIncome implements Income {
    private final BoardCoord fActivated;
    
    public MedicsDiceIncome(BoardCoord activated) {
        fActivated = activated;
    }

    @Override
    public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules) {
        List<Outcome> result = new ArrayList<Outcome>();
        
        Unit unit = ctx.getBoard().getUnit(fActivated);
        int nbrDice = ctx.getCurrentNbrCards() + 0; // + nbr Medics TODO !  
        int nbrCasualties = unit.getCasualties();
        assert nbrCasualties > 0;
        int maxHeal = Math.min(nbrCasualties, nbrDice);
        int nbrSides = 0;
        UnitType unitType = unit.getUnitType();
        // The value set for each unit type is passed to DiceMath.getDamageOdds as its side count.
        // Any other unit type leaves it at zero and trips the assert below.
        switch (unitType)
        {
            case INFANTRY:
                nbrSides = 3;
                break;
            case ARMOR:
                nbrSides = 2;
                break;
            case ARTILLERY:
                nbrSides = 1;
                break;
        }
        assert nbrSides > 0;
        
        // Results above the cap are folded into the last entry, so the listed odds still cover the
        // whole distribution. For example, with 3 dice and 2 casualties, heal 2 carries the odds
        // of rolling 2 plus the odds of rolling 3.
        for(int heal = 0;heal<=maxHeal;heal++)
        {
            double odds = DiceMath.getDamageOdds(nbrSides, nbrDice, heal);
            // Manage case max is not actually the max
            if(heal == maxHeal)
            {
                for(int extra = maxHeal+1; extra <= nbrDice; extra++)
                {
                    odds += DiceMath.getDamageOdds(nbrSides, nbrDice, extra);
                }
            }
            result.add(new MedicsDiceOutcome(heal,odds,fActivated));
        }
        
        return result;
    }

    @Override
    public DecisionMaker getDecisionMaker() {
        return DecisionMaker.DICE;
    }

}
