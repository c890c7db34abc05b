/*
 * Receives one decoded game action per call. Positions arrive as BoardCoord, cards as CardName and
 * sides as Side, while several user and random actions still arrive as protobuf sub-messages.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.DiceResult;

import java.util.List;

public interface MMActionHandler {

    void handleNewTurn(PBMMSed.RulesAction.NewTurn newTurn);

    void handlePlayCard(PBMMSed.UserAction.PlayCard action);

    void handleActivate(BoardCoord unit);

    void handleCommit(PBMMSed.UserAction.Commit action);

    void handleChooseCard(CardName cardName);

    void handleChooseCardsFrom(PBMMSed.RandomAction.ChooseCardsFrom action);

    void handleCardResult(PBMMSed.RandomAction.CardResult action);

    void handleReceiveCard(CardName cardName, Side side);

    void handleDiceResult(DiceResult rDice);

    void handleAttack(BoardCoord attacker, BoardCoord target, boolean armorOverrun);

    void handleMove(BoardCoord from, BoardCoord to);

    void handleRetreat(BoardCoord from, BoardCoord to);

    void handleTakeGround(BoardCoord from, BoardCoord to);

    /**
     * The target position and both counts come straight from the attack-result message.
     */
    void handleAttackResult(BoardCoord pos, int nbrCasualties, int nbrRetreats);

    void handleRemoveMedal(BoardCoord pos, Side side);

    void handleAddMedal(BoardCoord pos, Side side);

    void handleDeath(BoardCoord pos);

    void handleClipWire(BoardCoord pos);

    /**
     * The list holds the units the airdrop result marks as alive, still in protobuf form.
     */
    void handleAirdropResult(List<PBMMSed.AirDropUnit> aliveUnits);

    void handleHeal(BoardCoord pos, int nbrHeal);

    void handleCrushWire(BoardCoord pos);

    void handleLooseSandbags(BoardCoord pos);

    void handleDigIn(BoardCoord pos);

}
