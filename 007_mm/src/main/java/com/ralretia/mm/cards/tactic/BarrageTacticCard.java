/*
 * Implements a tactic card whose activated target is an opponent unit. Activation places a barrage
 * unit of the current side on the EXTRA coordinate. The next battle phase queues an attack from
 * EXTRA onto the stored target, and the end of the turn removes whatever occupies EXTRA. When the
 * scenario uses night visibility rules and the board is not at daylight, isFallback is true, and
 * the phase hooks either defer to the superclass or do nothing. The fTarget and committed fields
 * carry state between activateUnit, actionActivation and actionNextBattle, so within a turn those
 * calls must come in that order.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.game.Broadcaster;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMServerCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.req.MMAttackUnitRequest;
import com.ralretia.mm.req.MMCommitRequest;
import com.ralretia.mm.unit.Barrage;
import com.ralretia.mm.unit.Unit;

/**
 * Attacks an opponent unit with a barrage unit; falls back when it cannot be played
 * (night visibility rules without daylight).
 */
public class BarrageTacticCard extends AbstractTacticCardWithFallback {

    /**
     * Coordinate of the opponent unit picked in activateUnit. It is cleared when a unit is
     * deactivated and after actionNextBattle queues the attack on it.
     */
    private BoardCoord fTarget;
    /**
     * Set when actionActivation has queued a commit with no target, so that actionNextBattle does
     * not queue a second commit.
     */
    private boolean committed;

    @Override
    public CardName cardName() {
        return CardName.barrage;
    }

    /**
     * Accepts the unit at pos only if it belongs to the other side and no unit is activated yet,
     * so at most one target can be chosen.
     */
    @Override public boolean canActivateAsMainCard(MMGameContext ctx, BoardCoord pos) {
        CoreBoard board = ctx.getBoard();
        CorePlayer currentPlayer = ctx.getPlayer(ctx.getCurrentSide());
		Unit u = board.getUnit(pos);

        boolean result = false;
        // Target must be an opponent unit
        result = u.getSide() != currentPlayer.getSide();

        // Only one target
		result = result && board.getActivatedUnitNb() == 0;

        return result;
    }

    @Override
    public void actionActivation(MMGameContext ctx, Broadcaster broadcaster, CoreRules re) {
        if (isFallback(ctx)) {
            super.actionActivation(ctx, broadcaster, re);
            return;
        }

        // If a target is selected, place a barrage unit on the extra coordinate
        if(fTarget!= null) {
            // The barrage unit is built from a protobuf description carrying the current side. It
            // is placed on EXTRA and added to the board through the protobuf path with the
            // scenario options, and actionNextBattle later attacks from that coordinate.
            Unit barrageUnit = new Barrage(
                    Protobuf.OrigUnit.newBuilder()
                            .setUnitName(PBMMSed.UnitName.BARRAGE_UNIT)
                            .setSide(ctx.getCurrentSide().toPBSide())
                            .build());

            barrageUnit.setCoord(BoardCoord.EXTRA);
            ctx.getBoard().addUnit(barrageUnit.toPBUnit(), ctx.getScenario().options());
        } else if(broadcaster != null) {
            committed = true;
            broadcaster.queue(MMCommitRequest.newCommitAttack());
        }
    }

    @Override
    public MMServerCard.BroadCastNextBattle actionNextBattle(MMGameContext ctx, Broadcaster broadcaster) {
        if(isFallback(ctx)) { return super.actionNextBattle(ctx, broadcaster); }

        if(broadcaster != null) {
            // The attack from EXTRA to the target is queued once, then fTarget is cleared so that
            // a later call does not queue it again.
            if(fTarget != null) {
                broadcaster.queue(new MMAttackUnitRequest(
                        BoardCoord.EXTRA,
                        fTarget));
                fTarget = null;
            } else if (!committed) {
                broadcaster.queue(MMCommitRequest.newCommitAttack());
            }
        }
        // On the barrage path this is no in every branch, so the card never asks for a further
        // battle broadcast.
        return MMServerCard.BroadCastNextBattle.no;
    }

    @Override
    public void actionEndTurn(MMGameContext ctx, Broadcaster broadcaster) {
        if(isFallback(ctx)) { return; }

        // Take off any barrage pieces
        if (ctx.getBoard().getUnit(BoardCoord.EXTRA) != null) {
            // The removal is guarded because nothing is placed on EXTRA when actionActivation ran
            // without a target.
            ctx.getBoard().removeUnit(BoardCoord.EXTRA);
        }
    }

    @Override
    public void activateUnit(Unit u, boolean activation, MMGameContext ctx) {
        if(isFallback(ctx)) { return; }

        if(activation) {
            // Only the most recently activated unit's coordinate is kept, and deactivating any
            // unit clears the target.
            fTarget = u.getCoord();
        } else {
            fTarget = null;
        }
    }

    @Override
    public boolean activateOpponent(MMGameContext ctx) { return !isFallback(ctx); }

    @Override public boolean skipMove(MMGameContext ctx) { return !isFallback(ctx); }

    @Override
    public MMServerCard.FlagProtection flagProtection(MMGameContext ctx) { return isFallback(ctx) ? MMServerCard.FlagProtection.noProtection : MMServerCard.FlagProtection.flagsMayNotBeIgnored; }

    /**
     * Mirrors isFallback: this is true only when the card falls back.
     */
    @Override
    public boolean hasActivatedUnit(MMGameContext ctx) {
        return isFallback(ctx);
    }

    /**
     * A null context counts as not falling back, so hooks called without a context take the
     * barrage path.
     */
    private boolean isFallback(MMGameContext ctx) {
        return (ctx != null) && !canBePlayed(ctx.getScenario(), ctx.getBoard(), ctx.getCurrentSide());
    }

    @Override
    public boolean canBePlayed(CoreScenario scenario, CoreBoard board, Side currentSide) {
        // This is true when night rules are off, or when they are on and the board is at DAYLIGHT.
        // For example, night rules on with any other visibility level gives false, and the card
        // falls back.
        return !scenario.options().getNightVisibilityRules() ||
                (scenario.options().getNightVisibilityRules() &&
                        board.getVisibilityLevel()== PBMMSed.NightVisibilityLevel.DAYLIGHT);
    }
}
