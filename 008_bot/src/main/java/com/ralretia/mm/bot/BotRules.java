/*
 * Overrides three rule hooks with fixed results instead of chance. A mine of power 4 causes two
 * casualties and any other power one, the random source is not used, a frozen river always costs
 * one, and the unit-exit hook only logs. The constructor replaces the inherited rules callback
 * only when one is given.
 */
package com.ralretia.mm.bot;

import com.ralretia.mm.MMRulesEngineImpl;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreAction;
import com.ralretia.mm.tags.MineField;
import com.ralretia.mm.unit.Unit;

import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BotRules extends MMRulesEngineImpl
{
    
    private static final Logger log =
            LoggerFactory.getLogger(BotRules.class);
    
    public BotRules(CoreAction.RulesAction botCallback)
    {
        super();
        if (botCallback != null)
            fRulesActions = botCallback;
    }

    @Override
    public void mineExplosion(
            Random random, MineField mine, Unit target, int power, boolean revealing)
    {
        log.info("Bot mine explosion at " + target.getCoord() + " with power " + power);
        
        BoardCoord pos = target.getCoord();
        
        // Powers 1 to 3 and the default case give the same single casualty; only 4 differs.
        switch (power) {
            case 1:
            case 2:
            case 3:
                applyCasualties(pos, 1);
                break;
            case 4:
                applyCasualties(pos, 2);
                break;
            default:
                applyCasualties(pos, 1);
                break;
           
        }
    }
    
    @Override
    public void fireFrozenRiver(BoardCoord pos)
    {
        log.info("Bot frozen river at " + pos);
        applyCasualties(pos, 1);
    }

    @Override
    public void fireUnitMayExit(BoardCoord from)
    {
        log.info("Bot may exit at " + from);

    }
}
