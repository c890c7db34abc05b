/*
 * Implements a tactic card that activates infantry units sharing at least one common board
 * section, with no count limit, and reports that shared section for a later counter-attack. The
 * board type gives each coordinate a section list, and these lists are intersected across the
 * units. The card can be played while the current side has any infantry. getClientCode loads a
 * client-side helper class by name and returns a stub if loading fails.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.mm.CardClientCode;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardClientCodeStub;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activates infantry units that all lie in one common board section.
 */
public class InfantryAssaultCard extends AbstractTacticCardWithFallback {

    private static final Logger log = LoggerFactory.getLogger(InfantryAssaultCard.class);

    @Override
    public CardName cardName() {
        return CardName.infantry_assault;
    }

    @Override
    public BoardSection getCounterAttackSection(CoreBoard board, Side side) {
        // Starts from every section and intersects it with the sections of each activated
        // coordinate, then returns the first remaining section in enum order. With no activated
        // units all sections remain, so the first enum constant is returned.
        BoardSection result = null;
        Set<BoardCoord> activated = board.activatedUnitCoordinates();
        BoardType boardType = board.getBoardType();
        Set<BoardSection> sections = EnumSet.allOf(BoardSection.class);
        for(BoardCoord pos: activated) {
            sections.retainAll(boardType.getSectionList(pos));
        }
        for(BoardSection boardSection: sections) {
            result = boardSection;
            break;
        }
        assert result != null;
        return result;
    }

    @Override
    public boolean canActivateAsMainCard(MMGameContext ctx, BoardCoord pos) {
        CoreBoard board = ctx.getBoard();
        Unit u = board.getUnit(pos);
        if(!u.isInfantry()) { return false; }

        // The candidate is added to the coordinates already activated, so the new unit must share
        // a section with all of them. The first infantry unit is accepted whenever it lies in at
        // least one section.
        List<BoardCoord> list = new ArrayList<>();
        for(Unit activated: board.getActivatedUnits()) {
            list.add(activated.getCoord());
        }
        list.add(u.getCoord());

        return areAllPositionsInOneSection(board.getBoardType(), list);
    }

    private boolean areAllPositionsInOneSection(BoardType boardType, Iterable<BoardCoord> positions)  {
        Set<BoardSection> intersection = EnumSet.allOf(BoardSection.class);
        for(BoardCoord pos: positions) {
            Set<BoardSection> sections = boardType.getSectionList(pos);
            intersection.retainAll(sections);
        }
        // An empty input leaves the full set, which gives true.
        return intersection.size() > 0;
    }

    @Override
    public boolean canBePlayed(CoreScenario scenario, CoreBoard board, Side currentSide) {
        List<Unit> units = board.getUnits(currentSide);
        for(Unit unit: units) {
            // Null entries are skipped rather than ending the scan.
            if(unit == null) { continue; }
            if(unit.isInfantry()) { return true; }
        }
        return false;
    }


    @Override
    public CardClientCode getClientCode(MMGameContext ctx) {
        CoreBoard board = ctx.getBoard();
        // Returns null when the current side has no infantry, so no client code is offered.
        if(!canBePlayed(ctx.getScenario(), board, ctx.getCurrentSide())) { return null; }

        // The class is loaded by name at runtime. On any of the three caught exceptions the error
        // is logged and a stub is returned instead.
        String className = "com.ralretia.mm.client.InfantryAssaultCardClientCode";
        try {
            return ((CardClientCode)Class.forName(className).newInstance());
        } catch (InstantiationException e) {
            log.error("ex: {}", e);
        } catch (IllegalAccessException e) {
            log.error("ex: {}", e);
        } catch (ClassNotFoundException e) {
            log.error("ex: {}", e);
        }
        return new CardClientCodeStub();
    }
}
