/*
 * Builds the active player's attack choices after a Hill 317 recon card. Activated units of the
 * other side become AirPowerAttackOutcome targets, rolled with two dice for the Allies and one die
 * otherwise. If any unit of the current side is activated, the choices are those of a standard
 * attack instead.
 */
package com.ralretia.mm.bot.choice;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.List;

public class Hill317AttackIncome implements Income {

    @Override
    public List<Outcome> getSubOutcomes(MMGameContext ctx, CoreRules rules) {
        List<Outcome> result = new ArrayList<>();
        boolean isRecon = false;
        CoreBoard board = ctx.getBoard();
        Side side = ctx.getCurrentSide();
        List<Unit> activated = board.getActivatedUnits();
        List<BoardCoord> targets = new ArrayList<>(activated.size());
        for (Unit unit : activated)
        {
            // Units at the EXTRA coordinate are skipped, so they neither become targets nor count
            // as own activated units.
            if(unit.getCoord() == BoardCoord.EXTRA)
                continue;
            if(unit.getSide() != side)
                targets.add(unit.getCoord());
            else
                isRecon = true;
        }
        
        int nbrDice = 1;
        if(ctx.getCurrentSide() == Side.ALLIES)
            nbrDice = 2;

        
        for(BoardCoord pos : targets)
        {
            result.add(new AirPowerAttackOutcome(pos, nbrDice));
        }
        
        // The assert expects own-side and enemy activations never to mix. With assertions off, any
        // air-power targets gathered above are replaced here by the standard attack choices.
        if(isRecon) {
            assert(result.size() == 0);
            StandardAttack standardAttack = StandardAttack.newStandardAttackAgain(null);
            result = standardAttack.getSubOutcomes(ctx, rules);
        }
        
        return result;
    }

    @Override
    public DecisionMaker getDecisionMaker() {
        return DecisionMaker.ACTIVE_PLAYER;
    }

}
