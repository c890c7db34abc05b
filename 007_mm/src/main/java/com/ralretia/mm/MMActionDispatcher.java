/*
 * Turns one protobuf action message into one call on an MMActionHandler, converting wire fields
 * into game types such as BoardCoord, CardName, Side and DiceResult along the way. The handler is
 * fixed at construction, and handleAction is the only entry point. It tests which field of the
 * action is set and forwards that one, so each action produces at most one handler call. An action
 * whose set field matches none of the tests is dropped without a call or an error.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.DiceResultImpl;

public class MMActionDispatcher {

    private final MMActionHandler delegate;

    /**
     * The delegate is stored as given with no null check, so a null handler fails only when the
     * first action is dispatched.
     */
    public MMActionDispatcher(MMActionHandler delegate) {
        this.delegate = delegate;
    }

    /**
     * The has-tests run top to bottom and the first present field wins. If a message carried
     * several of these fields, only the earliest one in this chain would reach the handler, so
     * reordering branches can change which call is made.
     */
    public void handleAction(PBMMSed.Action pbAction) {
        if (pbAction.hasNewTurn()) {
            // New turn, play card, commit, card result and choose-cards-from are forwarded as raw
            // protobuf sub-messages, leaving field access to the handler.
            delegate.handleNewTurn(pbAction.getNewTurn());
        } else if (pbAction.hasPlayCard()) {
            delegate.handlePlayCard(pbAction.getPlayCard());
        } else if (pbAction.hasActivate()) {
            PBMMSed.UserAction.Activate pbActivate = pbAction.getActivate();
            // Only the unit position is taken from the activate message; no other field of it is
            // passed on.
            delegate.handleActivate(BoardCoord.fromPBBoardPos(pbActivate.getUnit()));
        } else if (pbAction.hasCommit()) {
            delegate.handleCommit(pbAction.getCommit());
        } else if (pbAction.hasChooseCard()) {
            PBMMSed.UserAction.ChooseCard pbChooseCard = pbAction.getChooseCard();
            CardName cardName = CardName.fromPBCardName(pbChooseCard.getCard());
            delegate.handleChooseCard(cardName);
        } else if (pbAction.hasCardResult()) {
            delegate.handleCardResult(pbAction.getCardResult());
        } else if (pbAction.hasReceiveCard()) {
            PBMMSed.RulesAction.ReceiveCard pbReceiveCard = pbAction.getReceiveCard();
            Side side = Side.fromPBSide(pbReceiveCard.getSide());
            CardName cardName = CardName.fromPBCardName(pbReceiveCard.getCard());
            // Both card and side are converted before the call, so the handler sees game types
            // rather than protobuf values.
            delegate.handleReceiveCard(cardName, side);
        } else if (pbAction.hasDiceResult()) {
            PBMMSed.RandomAction.DiceResult pbDiceResult = pbAction.getDiceResult();
            // DiceResultImpl builds the dice value from the random-action message, so the handler
            // works with the DiceResult interface and not the protobuf form.
            DiceResult diceResult = DiceResultImpl.fromRandomAction(pbDiceResult);
            delegate.handleDiceResult(diceResult);
        } else if (pbAction.hasChooseCardFrom()) {
            delegate.handleChooseCardsFrom(pbAction.getChooseCardFrom());
        } else if (pbAction.hasCardResult()) {
            delegate.handleCardResult(pbAction.getCardResult());
        } else if (pbAction.hasAttack()) {
            PBMMSed.UserAction.Attack pbAttack = pbAction.getAttack();
            BoardCoord attacker = BoardCoord.fromPBBoardPos(pbAttack.getAttacker());
            BoardCoord target = BoardCoord.fromPBBoardPos(pbAttack.getTarget());
            // The armor-overrun flag is passed straight through alongside the two converted
            // positions.
            delegate.handleAttack(attacker, target, pbAttack.getArmorOverrun());
        } else if (pbAction.hasMove()) {
            PBMMSed.UserAction.Move pbMove = pbAction.getMove();
            BoardCoord from = BoardCoord.fromPBBoardPos(pbMove.getFrom());
            BoardCoord to = BoardCoord.fromPBBoardPos(pbMove.getTo());
            // Move, retreat and take ground share one shape: the from and to positions are
            // converted, then passed in that order.
            delegate.handleMove(from, to);
        } else if (pbAction.hasRetreat()) {
            PBMMSed.UserAction.Retreat pbRetreat = pbAction.getRetreat();
            BoardCoord from = BoardCoord.fromPBBoardPos(pbRetreat.getFrom());
            BoardCoord to = BoardCoord.fromPBBoardPos(pbRetreat.getTo());
            delegate.handleRetreat(from, to);
        } else if (pbAction.hasTakeGround()) {
            PBMMSed.UserAction.TakeGround pbTakeground = pbAction.getTakeGround();
            BoardCoord from = BoardCoord.fromPBBoardPos(pbTakeground.getFrom());
            BoardCoord to = BoardCoord.fromPBBoardPos(pbTakeground.getTo());
            delegate.handleTakeGround(from, to);
        } else if (pbAction.hasAttackResult()) {
            PBMMSed.RulesAction.AttackResult pbAttackResult = pbAction.getAttackResult();
            BoardCoord pos = BoardCoord.fromPBBoardPos(pbAttackResult.getTarget());
            // Only the target position and the casualty and retreat counts are forwarded; no
            // attacker position is part of this call.
            delegate.handleAttackResult(pos, pbAttackResult.getNbrCasualties(), pbAttackResult.getNbrRetreats());
        } else if (pbAction.hasRemoveMedal()) {
            PBMMSed.RulesAction.RemoveMedal pbRemoveMedal = pbAction.getRemoveMedal();
            BoardCoord pos = BoardCoord.fromPBBoardPos(pbRemoveMedal.getPos());
            Side side = Side.fromPBSide(pbRemoveMedal.getSide());
            delegate.handleRemoveMedal(pos, side);
        } else if (pbAction.hasAddMedal()) {
            PBMMSed.RulesAction.AddMedal pbAddMedal = pbAction.getAddMedal();
            BoardCoord pos = BoardCoord.fromPBBoardPos(pbAddMedal.getPos());
            Side side = Side.fromPBSide(pbAddMedal.getSide());
            delegate.handleAddMedal(pos, side);
        } else if (pbAction.hasDeath()) {
            PBMMSed.RulesAction.Death pbDeath = pbAction.getDeath();
            BoardCoord pos = BoardCoord.fromPBBoardPos(pbDeath.getUnit());
            delegate.handleDeath(pos);
        } else if (pbAction.hasClipWire()) {
            PBMMSed.UserAction.ClipWire pbClipWire = pbAction.getClipWire();
            BoardCoord pos = BoardCoord.fromPBBoardPos(pbClipWire.getPos());
            delegate.handleClipWire(pos);
        } else if (pbAction.hasAirdropResult()) {
            PBMMSed.AirDropResult pbAirDrop = pbAction.getAirdropResult();
            // The alive-unit list is passed as the protobuf list, without conversion to board
            // coordinates.
            delegate.handleAirdropResult(pbAirDrop.getAliveList());
        } else if (pbAction.hasHeal()) {
            PBMMSed.RulesAction.Heal pbHeal = pbAction.getHeal();
            BoardCoord pos = BoardCoord.fromPBBoardPos(pbHeal.getUnit());
            // The heal count is forwarded unchanged together with the unit position.
            delegate.handleHeal(pos, pbHeal.getNbrHeal());
        } else if (pbAction.hasCrushWire()) {
            PBMMSed.RulesAction.CrushWire pbCrushWire = pbAction.getCrushWire();
            BoardCoord pos = BoardCoord.fromPBBoardPos(pbCrushWire.getPos());
            delegate.handleCrushWire(pos);
        } else if (pbAction.hasLooseSandbags()) {
            PBMMSed.RulesAction.LooseSandbags pbLooseSandbags = pbAction.getLooseSandbags();
            BoardCoord pos = BoardCoord.fromPBBoardPos(pbLooseSandbags.getPos());
            delegate.handleLooseSandbags(pos);
        } else if (pbAction.hasDigIn()) {
            PBMMSed.RulesAction.DigIn pbDigIn = pbAction.getDigIn();
            BoardCoord pos = BoardCoord.fromPBBoardPos(pbDigIn.getUnit());
            delegate.handleDigIn(pos);
        }
    }

}
