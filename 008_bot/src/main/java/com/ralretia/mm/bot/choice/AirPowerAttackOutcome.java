package com.ralretia.mm.bot.choice;

import com.ralretia.mm.coord.BoardCoord;

/**
 * An air attack on the unit at pos. Air attacks come from the air power unit at EXTRA, and an
 * attack from EXTRA deactivates its target.
 */
public class AirPowerAttackOutcome extends StandardAttack.StandardAttackOutcome {

    public AirPowerAttackOutcome(BoardCoord pos, int nbrDice) {
        super(BoardCoord.EXTRA, pos, nbrDice, false);
    }

}
