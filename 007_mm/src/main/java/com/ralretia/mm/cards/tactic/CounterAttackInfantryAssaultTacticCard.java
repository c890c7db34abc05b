/*
 * Infantry assault variant bound to one board section given at construction. It is playable only
 * if some own infantry unit lies in that section. Activation accepts an infantry unit only if its
 * coordinate belongs to the section, and the other activated units are not checked against each
 * other.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.unit.Unit;

import java.util.List;
import java.util.Set;

/**
 * Infantry assault restricted to the section of the previously played card.
 */
public class CounterAttackInfantryAssaultTacticCard extends InfantryAssaultCard {
    private final BoardSection fPreviousSection;

    public CounterAttackInfantryAssaultTacticCard(BoardSection previousSection) {
        fPreviousSection = previousSection;
    }

    @Override
    public boolean canBePlayed(CoreScenario scenario, CoreBoard board, Side currentSide) {
        List<Unit> units = board.getUnits(currentSide);
        for(Unit unit: units) {
            // The value board.getSection returns for the unit's coordinate must contain the stored
            // section for the unit to count.
            if(unit.isInfantry() && board.getSection(unit.getCoord()).contains(fPreviousSection)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canActivateAsMainCard(MMGameContext ctx, BoardCoord pos) {
        CoreBoard board = ctx.getBoard();
        Unit u = board.getUnit(pos);
        if(!u.isInfantry()) { return false; }
        BoardType boardType = board.getBoardType();
        // Membership is checked against the board type's coordinate set for the section, not
        // against the unit's own section list.
        Set<BoardCoord> validSection = boardType.getSection(fPreviousSection);      
        if(!validSection.contains(u.getCoord())) { return false; }
        return true;
    }
}
