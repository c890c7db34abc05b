/*
 * Implements a tactic card that activates own infantry units not on water, up to four, or five
 * when isGungHo holds. On activation it digs each activated infantry unit in by recording a dig-in
 * action and adding a sandbag of the unit's side on its hex. The battle and move phases are
 * skipped unless the first activated unit is not infantry, which this class treats as fallback.
 * activationHelper pre-selects all own infantry only when their count fits the limit.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.game.Broadcaster;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreAction;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.obstacles.Trilean;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activated infantry units not on water get a sandbag on their hex.
 */
public class DigInTacticCard extends AbstractTacticCardWithFallback {

    private static final Logger log = LoggerFactory.getLogger(DigInTacticCard.class);

    @Override
    public CardName cardName() { return CardName.dig_in;}

    private int maxNbrUnits(MMGameContext ctx) {
        return isGungHo(ctx) ? 5 : 4;
    }

    @Override
    public boolean canActivateAsMainCard(MMGameContext ctx, BoardCoord pos)
    {
        CoreBoard board = ctx.getBoard();
        CorePlayer currentPlayer = ctx.getPlayer(ctx.getCurrentSide());
        Unit u = board.getUnit(pos);
        boolean result = u.isInfantry();

        result = result && (u.getSide() == currentPlayer.getSide());
        if(result) {
            // The count includes the candidate. For example, with four units already activated and
            // a limit of 4, 4+1 <= 4 rejects it.
            result = result && ((board.getActivatedUnitNb()+1) <= maxNbrUnits(ctx));
        }
        // Units on water cannot dig in
        result = result && (board.getHex(u).isWater() == Trilean.FALSE);

        return result;
    }

    @Override
    public boolean canBePlayed(CoreScenario scenario, CoreBoard board, Side currentSide) {
        List<Unit> units = board.getUnits(currentSide);
        for(Unit unit: units) {
            // Only the presence of infantry matters here; water hexes and the unit limit are
            // checked per unit in canActivateAsMainCard.
            if(unit.isInfantry()) { return true; }
        }
        return false;
    }


    @Override
    public Collection<BoardCoord> activationHelper(MMGameContext ctx) {
        CoreBoard board = ctx.getBoard();
        Side currentSide = ctx.getCurrentSide();
        List<BoardCoord> units = new ArrayList<BoardCoord>();
        List<Unit> boardUnits = board.getUnits(currentSide);

        List<Unit> infantry = new ArrayList<Unit>();
        for(Unit unit: boardUnits) {
            if(unit.isInfantry()) {infantry.add(unit); }
        }

        // When there are more infantry than the limit, an empty list is returned and nothing is
        // pre-selected. For example, six infantry with a limit of 4 give no coordinates.
        if(infantry.size() <= maxNbrUnits(ctx)) {
            for(Unit unit: infantry) {
                units.add(unit.getCoord());
            }
        }
        return units;
    }

    /**
     * Only the first activated unit is looked at. It is fallback when that unit is not infantry,
     * and not fallback when it is infantry or when nothing is activated.
     */
    private boolean isFallback(MMGameContext ctx) {
        CoreBoard board = ctx.getBoard();
        
        // Only the first activated unit decides
        for(Unit unit: board.getActivatedUnits()) {
            return !(unit.getUnitType() == UnitType.INFANTRY);
        }

        return false;
    }

    @Override
    public boolean skipBattle(MMGameContext ctx) { return !isFallback(ctx); }

    @Override
    public boolean skipMove(MMGameContext ctx) { return !isFallback(ctx); }

    @Override
    public void actionActivation(MMGameContext ctx, Broadcaster broadcaster, CoreRules re) {
        // All activated units are passed, but digInUnits keeps only infantry, so other units get
        // no sandbag.
        List<Unit> units = ctx.getBoard().getActivatedUnits();
        digInUnits(ctx, re, units);
    }

    /**
     * Dig in given units
     */
    private static void digInUnits(MMGameContext ctx, CoreRules re, Collection<Unit> units) {
        for(Unit unit: units) {
            if(unit.isInfantry()) {
                BoardCoord pos = unit.getCoord();

                // When actions is null, the dig-in is not recorded and only the sandbag is added
                // to the board.
                CoreAction.Action actions = re.actions();
                if(actions != null)
                    actions.digIn(pos);

                ctx.getBoard().addSandbag(pos, unit.getSide());
            }
        }
    }
}
